/*
 * Shows a web page inside the app. The address comes from the launching intent's "url" extra, and
 * JavaScript is enabled before it loads. The inner client loads each requested navigation again in
 * the same view.
 */
package com.quadadex.customer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AppWebViewActivity extends BaseActivity {

    String url;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar(R.layout.activity_app_web_view, null);
        webView = findViewById(R.id.webView);
        url = getIntent().getStringExtra("url");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new InAppWebViewClient());
        webView.loadUrl(url);
    }


    public class InAppWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // Keep every navigation inside this web view
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
           // Loading the link here and returning true tells the framework that the navigation is
           // already handled, so no outside browser is chosen.
           view.loadUrl(url);
            return true;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.loadUrl("");
        webView.stopLoading();
    }
}
