package com.valbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.sunucu;

@RunWith(RobolectricTestRunner.class)
public class GirisTest {
    static HttpServer backend;
    girisyap ekran;
    /**
     * Longest single idle() pass in milliseconds across the dokun calls of one test; JUnit builds
     * a new instance per test, so this starts at 0 for each test.
     */
    long enUzunIdle;

    @BeforeClass
    public static void baslat() throws Exception {
        backend = sunucu.baslat();
    }

    @AfterClass
    public static void durdur() {
        backend.stop(0);
    }

    @Before
    public void ac() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.valbenor");
        ekran = Robolectric.buildActivity(girisyap.class, launch).setup().get();
    }

    /**
     * Types user and password, taps the button, waits for the toast the answer brings and returns its text.
     * Keeps the longest time the main thread spent in one idle() in enUzunIdle.
     */
    private String dokun(String user, String sifre, int buton) throws InterruptedException {
        // Toast count before the click; the loop waits for it to grow, so a toast from an earlier
        // step is never taken as this click's answer.
        int once = ShadowToast.shownToastCount();
        ((EditText) ekran.findViewById(R.id.user)).setText(user);
        ((EditText) ekran.findViewById(R.id.sifre)).setText(sifre);
        ekran.findViewById(buton).performClick();
        // Gives up after 10 seconds, and then returns whatever toast was latest so far, so the
        // caller's assertion fails on a wrong or missing text.
        long son = System.currentTimeMillis() + 10000;
        while (ShadowToast.shownToastCount() == once && System.currentTimeMillis() < son) {
            long t = System.currentTimeMillis();
            // Each pass runs the main-looper tasks posted so far and is timed; a long pass means
            // the click's work held the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            enUzunIdle = Math.max(enUzunIdle, System.currentTimeMillis() - t);
            Thread.sleep(10);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private void sohbetAcildi(String user, String sifre) {
        // Takes the next started intent off the shadow's queue, so a second call sees only intents
        // started after it.
        Intent acilan = shadowOf(ekran).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), acilan.getComponent().getClassName());
        assertEquals(user, acilan.getStringExtra("user"));
        assertEquals(sifre, acilan.getStringExtra("pass"));
    }

    private void kayitli(String user, String sifre) throws InterruptedException {
        dokun(user, sifre, R.id.kayitbuton);
        // Drops the intent that registration starts, so a later sohbetAcildi or assertNull sees
        // only what the login click starts.
        shadowOf(ekran).getNextStartedActivity();
    }

    @Test
    public void kayitOl() throws Exception {
        assertEquals("Başarıyla Kayıt Oldunuz", dokun("ayşe k", "s&1", R.id.kayitbuton));
        assertEquals("ayşe k", ekran.getSharedPreferences(session.PREF_NAME, Context.MODE_PRIVATE)
                .getString(session.KEY_USER, null));
        sohbetAcildi("ayşe k", "s&1");
    }

    @Test
    public void girisYap() throws Exception {
        kayitli("mehmet", "gizli");
        assertEquals("Başarıyla Giriş Yaptınız", dokun("mehmet", "gizli", R.id.girisbuton));
        sohbetAcildi("mehmet", "gizli");
    }

    @Test
    public void redler() throws Exception {
        kayitli("can", "dogru");
        assertEquals("Şifre yanlış", dokun("can", "yanlis", R.id.girisbuton));
        // Null means the rejected login started no activity.
        assertNull(shadowOf(ekran).getNextStartedActivity());

        // An empty password makes the server answer with code 1, and its message comes back as the
        // toast.
        assertEquals("Kullanıcı adı ve şifre boş olamaz", dokun("zeynep", "", R.id.kayitbuton));
        assertNull(shadowOf(ekran).getNextStartedActivity());
    }

    @Test
    public void yavasCevapAnaIsParcaciginiDurdurmaz() throws Exception {
        // Frees port 80 so the slow server can bind the same address; the finally block restarts
        // the normal server for the tests that follow.
        backend.stop(0);
        HttpServer yavas = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        yavas.createContext("/app/girisyap.php", ex -> {
            // A length of 0 selects chunked encoding, so the body can go out in two writes with a
            // 2 second gap, and the client must wait for the closing half of the JSON.
            ex.sendResponseHeaders(200, 0);
            OutputStream out = ex.getResponseBody();
            out.write("{\"hata\":5,".getBytes("UTF-8"));
            out.flush();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            out.write("\"hatamsj\":\"Yavaş\"}".getBytes("UTF-8"));
            out.close();
        });
        yavas.start();
        try {
            assertEquals("Yavaş", dokun("ece", "1", R.id.girisbuton));
            // The reply stalls for 2000 ms, so every idle() pass staying under 1000 ms shows that
            // the wait happened off the main thread.
            assertTrue("main thread blocked " + enUzunIdle + " ms", enUzunIdle < 1000);
        } finally {
            yavas.stop(0);
            backend = sunucu.baslat();
        }
    }
}
