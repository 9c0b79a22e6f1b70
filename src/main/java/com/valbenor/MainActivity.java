/*
 * Opens the chat site inside a WebView, logged in as the user passed by the login screen. It reads
 * the user name and password from the launching intent's extras and turns on JavaScript, file
 * access, geolocation, mixed content and multiple windows. It then loads the chat page with both
 * values URL-encoded into the query string. The back button steps back through the WebView's
 * history before it leaves the activity.
 */
package com.valbenor;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class MainActivity extends AppCompatActivity {

    private WebView mWebView;
    Bundle data;
    String Suser, Spass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mWebView = findViewById(R.id.activity_main_webview);
        // With no extras, getExtras returns null and data.getString throws; the empty catch then
        // leaves Suser and Spass null.
        try {
            data = getIntent().getExtras();
            Suser = data.getString("user");
            Spass = data.getString("pass");
        } catch (Exception e) {

        }
        mWebView = findViewById(R.id.activity_main_webview);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false); // autoplay
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setSupportMultipleWindows(true);

        // The submit value is already percent-encoded, so it is appended as it stands; only the
        // user-supplied values go through Uri.encode.
        mWebView.loadUrl("http://www.chat.example/sohbet/?nick="+Uri.encode(Suser)+"&password="+Uri.encode(Spass)+"&submit=SOHBETE+BA%C4%9ELAN");
        // Without this client, WebView hands link clicks to an outside browser app.
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    @Override
    public void onBackPressed() {
        // The activity closes only once the WebView has no earlier page left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
