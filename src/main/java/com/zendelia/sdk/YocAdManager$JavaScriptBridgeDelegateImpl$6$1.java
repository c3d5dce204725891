package com.zendelia.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class YocAdManager$JavaScriptBridgeDelegateImpl$6$1 extends WebViewClient {
    final YocAdManager$JavaScriptBridgeDelegateImpl$6 inappviewclient;

    YocAdManager$JavaScriptBridgeDelegateImpl$6$1(YocAdManager$JavaScriptBridgeDelegateImpl$6 javascriptbridgedelegateimpl_6) {
        super();
        this.inappviewclient = javascriptbridgedelegateimpl_6;
    }

    /**
     * Every link stays inside the full-screen view instead of opening another app.
     */
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        webview.loadUrl(url);
        return true;
    }
}
