/*
 * Runnable that opens a URL in a full-screen in-app web view placed inside the ad container. It
 * saves the container's width and height, grows it to the display size, adds the new web view and
 * a top-right close button, and records the prior state before setting the state to "inappview".
 * Any exception raised during these steps is reported to the action tracker as a load failure.
 */
package com.zendelia.sdk;

import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

class OpenInAppViewTask implements Runnable {
    final JavaScriptBridgeDelegateImpl bridge;
    private final String decodedUrl;

    OpenInAppViewTask(JavaScriptBridgeDelegateImpl bridge, String url) {
        super();
        this.bridge = bridge;
        decodedUrl = url;
    }

    public void run() {
        try {
            bridge.manager.fullScreenWebView = new WebView(bridge.manager.delegate);
            bridge.manager.fullScreenWebView.loadUrl(decodedUrl);
            bridge.manager.fullScreenWebView.setWebViewClient(new InAppLinkClient(this));
            DisplayMetrics displaymetrics = bridge.manager.delegate.getResources().getDisplayMetrics();
            // Width and height are read before the layout params are overwritten below, so the
            // saved values hold the container's size from before the in-app view.
            bridge.manager.beforeExpandContWidth = bridge.manager.parentYocView.getLayoutParams().width;
            bridge.manager.beforeExpandContHeight = bridge.manager.parentYocView.getLayoutParams().height;
            bridge.manager.parentYocView.getLayoutParams().width = displaymetrics.widthPixels;
            bridge.manager.parentYocView.getLayoutParams().height = displaymetrics.heightPixels;
            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(displaymetrics.widthPixels, displaymetrics.heightPixels);
            bridge.manager.parentYocView.addView(bridge.manager.fullScreenWebView, layoutparams);
            bridge.manager.addCloseButton("top-right", "bottom", true);
            bridge.manager.adjustCloseButtonPosition("top-right", true);
            bridge.manager.beforeInAppState = bridge.manager.state;
            bridge.manager.state = "inappview";
        }
        catch (Exception exception) {
            bridge.manager._actionTrackerImpl.onAdLoadingFailed(exception.getMessage());
        }
    }

    static class InAppLinkClient extends WebViewClient {
        final OpenInAppViewTask task;

        InAppLinkClient(OpenInAppViewTask task) {
            super();
            this.task = task;
        }

        /**
         * Each link followed inside the in-app view loads in that same web view; returning true
         * stops the default handling.
         */
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            webview.loadUrl(url);
            return true;
        }
    }
}
