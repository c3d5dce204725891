/*
 * WebChromeClient for the ad's web view that swallows console output and pulls HTML5 video out of
 * custom views. When the page shows a custom view whose focused child is a VideoView, that video
 * is moved beside the web view, stored in the manager's mVideo, given completion and error
 * listeners, and started. Hiding the custom view removes the video and stops it if it is still
 * playing.
 */
package com.zendelia.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

class CustomWebChromeClient extends WebChromeClient {
    final YocAdManager manager;

    CustomWebChromeClient(YocAdManager manager) {
        super();
        this.manager = manager;
    }

    /**
     * Returning true marks each console message as handled, so the default logging never receives
     * it.
     */
    public boolean onConsoleMessage(ConsoleMessage consolemessage) {
        return true;
    }

    public boolean onJsAlert(WebView webview, String url, String message, JsResult jsresult) {
        return super.onJsAlert(webview, url, message, jsresult);
    }

    public void onHideCustomView() {
        if (manager.mVideo != null) {
            ((ViewGroup) manager.webView.getParent()).removeView(manager.mVideo);
            if (manager.mVideo.isPlaying()) {
                manager.mVideo.stopPlayback();
            }
        }
    }

    public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback customviewcallback) {
        super.onShowCustomView(view, customviewcallback);
        // Move the focused video out of the custom view and play it next to the ad's web view
        if ((view instanceof FrameLayout) && (((FrameLayout) view).getFocusedChild() instanceof VideoView)) {
            manager.mVideo = (VideoView) ((FrameLayout) view).getFocusedChild();
            ((FrameLayout) view).removeView(manager.mVideo);
            ((ViewGroup) manager.webView.getParent()).addView(manager.mVideo);
            manager.mVideo.setOnCompletionListener(new MediaCompletionListener(this));
            manager.mVideo.setOnErrorListener(new MediaErrorListener(this));
            manager.mVideo.start();
        }
    }
}
