/*
 * Keeps link navigation inside the same WebView: it loads the URL itself and returns true so the
 * default handling is skipped.
 */
package com.valbenor;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

}
