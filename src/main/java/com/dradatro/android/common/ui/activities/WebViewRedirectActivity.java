/*
 * Opens the URL from the REDIRECT_URL extra in a hidden WebView and closes once it ends: a Play
 * Store link is handed on and ends the activity, and so does a fully loaded page or a missing URL.
 */
package com.dradatro.android.common.ui.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.util.CommonUtils;

public class WebViewRedirectActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutIds.activity_webview_redirect);
        ViewGroup root = (ViewGroup) findViewById(AppResources.ViewIds.root);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url) && (url.startsWith("market://") || url.startsWith("https://play.google.com") || url.startsWith("http://play.google.com"))) {
                    if (url.startsWith("https://play.google.com") || url.startsWith("http://play.google.com")) {
                        CommonUtils.openUrlWithPackage(WebViewRedirectActivity.this, url, "com.android.vending");
                    } else {
                        CommonUtils.openUrl(WebViewRedirectActivity.this, url);
                    }

                    finish();
                    return true;
                }

                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A fully loaded page ends the activity; the isFinishing check avoids finishing
                // twice.
                if (newProgress == 100 && !isFinishing()) {
                    finish();
                }
            }
        });

        // Kept invisible so pages never show; JavaScript lets script-driven redirects run.
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        root.addView(webView);

        String redirectUrl = getIntent().getStringExtra("REDIRECT_URL");
        if (redirectUrl != null) {
            webView.loadUrl(redirectUrl);
        } else {
            finish();
        }
    }
}
