/*
 * Robolectric checks of the app's two screens. The launch intent opens girisyap, which must have a
 * user field, a password-type sifre field and two image buttons. MainActivity, given user and pass
 * extras, loads a chat URL built from them into its WebView. It keeps followed links inside the
 * same WebView and steps back through the history before finishing.
 */
package com.valbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class UygulamaTest {

    @Test
    public void launcherGirisEkraniniAcar() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.valbenor");
        assertEquals(girisyap.class.getName(), launch.getComponent().getClassName());

        girisyap ekran = Robolectric.buildActivity(girisyap.class, launch).setup().get();
        assertTrue(ekran.findViewById(R.id.user) instanceof EditText);
        EditText sifre = ekran.findViewById(R.id.sifre);
        // Masking with TYPE_MASK_VARIATION drops the class bits, so only the variation is compared
        // with the password variation.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, sifre.getInputType() & InputType.TYPE_MASK_VARIATION);
        assertTrue(ekran.findViewById(R.id.girisbuton) instanceof ImageView);
        assertTrue(ekran.findViewById(R.id.kayitbuton) instanceof ImageView);
    }

    @Test
    public void sohbetAdresiLinklerVeGeri() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("user", "ali veli").putExtra("pass", "a&ş");
        MainActivity ekran = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        WebView web = ekran.findViewById(R.id.activity_main_webview);
        ShadowWebView golge = shadowOf(web);
        // The query is percent-encoded: the space in "ali veli" becomes %20 and the "&" in "a&ş"
        // becomes %26, so the password can't split the query.
        String sohbet = "http://www.chat.example/sohbet/?nick=ali%20veli&password=a%26%C5%9F&submit=SOHBETE+BA%C4%9ELAN";
        assertEquals(sohbet, golge.getLastLoadedUrl());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());

        String link = "http://www.chat.example/sohbet/oda";
        // A true result means the app handled the link itself, and the last loaded URL shows it
        // was loaded into the same WebView.
        assertTrue(golge.getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, golge.getLastLoadedUrl());

        // With two history entries, the first back press goes back to sohbet and keeps the
        // activity open; with one entry left, the second press finishes it.
        golge.pushEntryToHistory(sohbet);
        golge.pushEntryToHistory(link);
        ekran.onBackPressed();
        assertEquals(sohbet, web.getUrl());
        assertFalse(ekran.isFinishing());

        ekran.onBackPressed();
        assertTrue(ekran.isFinishing());
    }
}
