/*
 * Builds a full-screen WebView in onCreate, loads the URL passed in the intent extra, and destroys
 * the view when the activity is destroyed.
 */
package com.tornerel.tax.td.adx.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The in-app browser screen: shows the URL in its "inner_adx_url" extra.
 */
public class InnerWebViewActivity extends Activity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // Pages that depend on scripts work only with JavaScript on.
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages the user follows stay in this screen.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("inner_adx_url"));
    }

    @Override
    protected void onDestroy() {
        // Destroys the view before super.onDestroy, so its resources are released while the
        // activity is being torn down.
        webView.destroy();
        super.onDestroy();
    }
}
