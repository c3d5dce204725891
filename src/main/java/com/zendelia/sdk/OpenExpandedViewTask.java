/*
 * Opens an expanded ad in a new MraidView that fills the screen. run creates the view only when
 * the manager has none, starts loading the URL, adds it to the container and sets a chrome client
 * and a page client. When the page finishes, the page client fades the container in, marks the
 * state expanded, injects the MRAID script and adds a close button at the bottom. Any failure
 * while setting the view up is reported to the action tracker.
 */
package com.zendelia.sdk;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.zendelia.sdk.mraid.MraidView;
import com.zendelia.sdk.mraid.helper.MraidUtils;

import java.io.IOException;

class OpenExpandedViewTask implements Runnable {
    final JavaScriptBridgeDelegateImpl bridge;
    private final String decodedUrl;

    OpenExpandedViewTask(JavaScriptBridgeDelegateImpl bridge, String url) {
        super();
        this.bridge = bridge;
        decodedUrl = url;
    }

    public void run() {
        try {
            // Only the first call builds the view, and later calls do nothing while mrdView is
            // set.
            if (bridge.manager.mrdView == null) {
                bridge.manager.mrdView = new MraidView(bridge.manager.delegate);
                bridge.manager.mrdView.loadAdFromUrl(decodedUrl);
                DisplayMetrics displaymetrics = bridge.manager.delegate.getResources().getDisplayMetrics();
                // The view is sized to the display's full width and height in pixels.
                RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(displaymetrics.widthPixels, displaymetrics.heightPixels);
                bridge.manager.parentYocView.addView(bridge.manager.mrdView, layoutparams);
                bridge.manager.mrdView.setWebChromeClient(new ExpandedChromeClient(this));
                bridge.manager.mrdView.setWebViewClient(new ExpandedPageClient(this));
            }
        } catch (Exception exception) {
            // A view that never got attached is dropped so a later expand can start over.
            if (bridge.manager.mrdView != null && bridge.manager.mrdView.getParent() == null) {
                bridge.manager.mrdView = null;
            }
            // getMessage can be null, and it is passed on as it is.
            bridge.manager._actionTrackerImpl.onAdLoadingFailed(exception.getMessage());
        }
    }

    static class ExpandedChromeClient extends WebChromeClient {
        final OpenExpandedViewTask task;

        ExpandedChromeClient(OpenExpandedViewTask task) {
            super();
            this.task = task;
        }

        /**
         * Returning true marks every console message as handled, so the web view's default console
         * output is skipped.
         */
        public boolean onConsoleMessage(ConsoleMessage consolemessage) {
            return true;
        }
    }

    static class ExpandedPageClient extends WebViewClient {
        final OpenExpandedViewTask task;

        ExpandedPageClient(OpenExpandedViewTask task) {
            super();
            this.task = task;
        }

        public void onPageFinished(WebView webview, String url) {
            super.onPageFinished(webview, url);
            // The whole container fades from transparent to opaque over 2 seconds.
            Animation alphaanimation = new AlphaAnimation(0.0F, 1.0F);
            alphaanimation.setDuration(2000L);
            task.bridge.manager.parentYocView.startAnimation(alphaanimation);
            MraidUtils.checkExpanded(webview);
            task.bridge.manager.state = "expanded";
            try {
                // Errors from finding or reading the script are only printed, so the close button
                // is still added after a failed script load.
                MraidUtils.loadMraidJs(task.bridge.manager.mrdView);
            } catch (Resources.NotFoundException notfoundexception) {
                notfoundexception.printStackTrace();
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
            // The value is cast to String; a null value is passed on to addCloseButton as it is.
            String closeButtonPosition = (String) task.bridge.manager.mraidData.get("closeButtonPosition");
            task.bridge.manager.addCloseButton(closeButtonPosition, "bottom", true);
        }
    }
}
