/*
 * Methods exposed to the ad's JavaScript: one stores a list of landing-page URLs on the manager,
 * and the other posts a task to the web view that plays the page's first video element.
 */
package com.zendelia.sdk;

import android.webkit.JavascriptInterface;

import com.zendelia.sdk.mraid.EnhancedJavaScriptInterface;

import java.util.Arrays;

class EnhancedJavaScriptInterfaceImpl implements EnhancedJavaScriptInterface {
    final YocAdManager manager;

    EnhancedJavaScriptInterfaceImpl(YocAdManager manager) {
        super();
        this.manager = manager;
    }

    @JavascriptInterface
    public void setLandingPageURLs(String urls) {
        // URLs arrive as a single pipe-separated list
        if (urls != null && urls.length() > 0) {
            // For example "a|b" becomes [a, b]; the pipe is escaped because split takes a regex,
            // and null or empty input keeps the previous list.
            manager._landingPageURLs = Arrays.asList(urls.split("\\|"));
        }
    }

    @JavascriptInterface
    public void startVideoPlayback() {
        manager.webView.post(new StartVideoPlaybackTask(this));
    }

    static class StartVideoPlaybackTask implements Runnable {
        final EnhancedJavaScriptInterfaceImpl javaScriptInterface;

        StartVideoPlaybackTask(EnhancedJavaScriptInterfaceImpl javaScriptInterface) {
            super();
            this.javaScriptInterface = javaScriptInterface;
        }

        public void run() {
            this.javaScriptInterface.manager.webView.loadUrl("javascript:document.querySelector('video').play()");
        }
    }
}
