/*
 * Login and registration screen. Each button copies the two text fields into Suser and Spass and
 * starts a new AsyncTask. The task sends them as query parameters to a backend script, reads the
 * whole reply as text and parses it as JSON on the main thread. A "hata" value of 0 passes the
 * credentials to sessionA and opens MainActivity with them as extras. Any other value shows the
 * server's "hatamsj" text in a toast. Both tasks read and write the activity's shared fields, so
 * the click handler must set Suser and Spass before calling execute.
 */
package com.valbenor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class girisyap extends AppCompatActivity {
    ImageView girisyap, kayitol;
    /**
     * Set in onCreate; the HTTPS connection below is built from it.
     */
    URL url = null;
    HttpURLConnection http = null;
    EditText user,pass;
    /**
     * Overwritten on every click and read again in onPostExecute, so a task that finishes after a
     * second click sees the newer values.
     */
    String Suser,Spass,hatamsj;
    /**
     * Status code parsed from the reply; 0 means success.
     */
    int hata;
    session sessionA;
    View decorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // the response stream is closed on the main thread in onPostExecute
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.girisyap);
        girisyap= findViewById(R.id.girisbuton);
        kayitol= findViewById(R.id.kayitbuton);
        user = this.findViewById(R.id.user);
        pass = this.findViewById(R.id.sifre);
        sessionA = new session(getApplicationContext());

        try {
            url = new URL("https://www.chat.example");
        } catch (MalformedURLException e) {

        }
        // The literal above uses https, so this branch runs; openConnection only creates the
        // connection object and does not contact the server.
        if (url.getProtocol().toLowerCase().equals("https")) {
            try {
                http = (HttpsURLConnection) url
                        .openConnection();
                // Both timeouts are 7000 ms, i.e. 7 seconds.
                http.setReadTimeout(7000);
                http.setConnectTimeout(7000);
                http.setRequestMethod("POST");
                http.setDoInput(true);
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), "2" + e.toString(), Toast.LENGTH_SHORT).show();
            }

        }

        girisyap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Suser = user.getText().toString();
                Spass = pass.getText().toString();
                // An AsyncTask instance can be executed only once, so each click needs a new one.
                new girisyapWeb().execute();
            }

        });

        kayitol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Suser = user.getText().toString();
                Spass = pass.getText().toString();
                new kayitolWeb().execute();
            }

        });
    }
    /**
     * Sends the login request and handles the reply. The sb field and the value that
     * doInBackground returns are the same object, and onPostExecute reads the field.
     */
    public class girisyapWeb extends AsyncTask<StringBuilder, String, StringBuilder> {

        private ProgressDialog pDialog;
        InputStream instream;
        BufferedReader reader;
        String line;
        /**
         * Stays null when the request throws before the body is read or the reply has no entity;
         * onPostExecute then does nothing.
         */
        StringBuilder sb;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected StringBuilder doInBackground(StringBuilder... params) {
            HttpClient httpclient = new DefaultHttpClient();
            // Uri.encode escapes reserved characters, e.g. a user name "a&b" is sent as "a%26b"
            // and cannot split the query into extra parameters.
            HttpGet httpGet = new HttpGet("http://app.backend.example/app/girisyap.php?user="+Uri.encode(Suser)+"&pass="+Uri.encode(Spass));
            try {
                HttpResponse response = httpclient.execute(httpGet);
                HttpEntity entity = response.getEntity();
                // A reply without a body leaves sb null.
                if (entity != null) {
                    try {
                        instream = entity.getContent();
                        line = "";
                        // No charset is given, so the reader uses the platform default, which is
                        // UTF-8 on Android.
                        reader = new BufferedReader(new InputStreamReader(instream));
                        sb = new StringBuilder();
                        try {

                            // readLine drops line endings and each line gets "\n" back, so a
                            // one-line reply {"hata":"0"} becomes {"hata":"0"} plus a newline; an
                            // IOException partway through keeps the text read so far.
                            while ((line = reader.readLine()) != null) {
                                sb.append(line + "\n");
                            }
                        } catch (IOException e) {
                        }

                    } catch (Exception e) {
                        System.out.println("HATA : " + e.toString());
                    }
                }
            } catch (Exception e) {
                System.out.println("HATA : " + e.toString());
            }

            return sb;
        }

        @Override
        protected void onPostExecute(StringBuilder result) {
            super.onPostExecute(result);

            try {


                // Checks the field, not the result parameter; both hold the same object.
                if (sb != null) {
                    JSONObject json = null;

                    try {
                        // On a parse failure a toast shows the error and json stays null. The next
                        // block then throws a NullPointerException, which its RuntimeException
                        // catch absorbs.
                        json = new JSONObject(sb.toString());
                        System.out.println("HATA : " + json.toString());
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "HATA : " + e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    try {

                        // getString also turns a numeric value into text, so "0" and 0 both parse
                        // to 0; text that is not a number throws NumberFormatException, which is
                        // caught below.
                        String shata = json.getString("hata");
                        hata = Integer.parseInt(shata);
                        if(hata!=0){
                            // A missing "hatamsj" key throws a JSONException, so no toast appears.
                            hatamsj = json.getString("hatamsj");
                            Toast.makeText(getApplicationContext(), hatamsj, Toast.LENGTH_SHORT).show();
                        } else {
                            // The third argument is passed as an empty string.
                            sessionA.createLoginSession(Suser, Spass, "");
                            Toast.makeText(getApplicationContext(),"Başarıyla Giriş Yaptınız", Toast.LENGTH_SHORT).show();
                            Bundle bundle = new Bundle();
                            bundle.putString("user", Suser);
                            bundle.putString("pass", Spass);
                            Intent i = new Intent(girisyap.this, MainActivity.class);
                            i.putExtras(bundle);
                            // This activity is not finished, so pressing back in MainActivity
                            // returns to the login form.
                            startActivityForResult(i, 0);
                        }
                    } catch (JSONException | RuntimeException e) {
                        System.out.println("HATA : " + e.toString());
                    }
                    try {
                        // Reached whenever sb is non-null, because instream is assigned before sb
                        // is created; this runs even if the JSON failed to parse.
                        instream.close();
                    } catch (IOException e) {
                        System.out.println("HATA 1: " + e.toString());
                    }
                }
            } catch (Exception e) {
                // Catches anything the inner handlers let through, so a failure here shows nothing
                // on screen.
                System.out.println("HATA 2: " + e.toString());
            }
        }

    }
    /**
     * Same flow as girisyapWeb, but it calls the registration script. A successful registration
     * also stores the session and opens the chat, like a login.
     */
    public class kayitolWeb extends AsyncTask<StringBuilder, String, StringBuilder> {

        private ProgressDialog pDialog;
        InputStream instream;
        BufferedReader reader;
        String line;
        StringBuilder sb;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected StringBuilder doInBackground(StringBuilder... params) {
            HttpClient httpclient = new DefaultHttpClient();
            // The same query format as the login request; only the script name differs.
            HttpGet httpGet = new HttpGet("http://app.backend.example/app/kayitol.php?user="+Uri.encode(Suser)+"&pass="+Uri.encode(Spass));
            try {
                HttpResponse response = httpclient.execute(httpGet);
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    try {
                        instream = entity.getContent();
                        line = "";
                        reader = new BufferedReader(new InputStreamReader(instream));
                        sb = new StringBuilder();
                        try {

                            while ((line = reader.readLine()) != null) {
                                sb.append(line + "\n");
                            }
                        } catch (IOException e) {
                        }

                    } catch (Exception e) {
                        System.out.println("HATA : " + e.toString());
                    }
                }
            } catch (Exception e) {
                System.out.println("HATA : " + e.toString());
            }

            return sb;
        }

        @Override
        protected void onPostExecute(StringBuilder result) {
            super.onPostExecute(result);

            try {


                // A null sb means no reply was read; nothing is shown.
                if (sb != null) {
                    JSONObject json = null;

                    try {
                        json = new JSONObject(sb.toString());
                        System.out.println("HATA : " + json.toString());
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "HATA : " + e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    try {

                        String shata = json.getString("hata");
                        hata = Integer.parseInt(shata);
                        if(hata!=0){
                            hatamsj = json.getString("hatamsj");
                            Toast.makeText(getApplicationContext(), hatamsj, Toast.LENGTH_SHORT).show();
                        } else {
                            // After registering, the new credentials are used at once, with no
                            // separate login request.
                            sessionA.createLoginSession(Suser, Spass, "");
                            Toast.makeText(getApplicationContext(),"Başarıyla Kayıt Oldunuz", Toast.LENGTH_SHORT).show();
                            Bundle bundle = new Bundle();
                            bundle.putString("user", Suser);
                            bundle.putString("pass", Spass);
                            Intent i = new Intent(girisyap.this, MainActivity.class);
                            i.putExtras(bundle);
                            startActivityForResult(i, 0);
                        }
                    } catch (JSONException | RuntimeException e) {
                        System.out.println("HATA : " + e.toString());
                    }
                    try {
                        // Closes the stream that doInBackground opened; an IOException here is
                        // only printed.
                        instream.close();
                    } catch (IOException e) {
                        System.out.println("HATA 1: " + e.toString());
                    }
                }
            } catch (Exception e) {
                System.out.println("HATA 2: " + e.toString());
            }
        }

    }
}
