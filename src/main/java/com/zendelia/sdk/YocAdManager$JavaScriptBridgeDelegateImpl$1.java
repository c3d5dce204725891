package com.zendelia.sdk;

import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.zendelia.sdk.mraid.MraidView;

class YocAdManager$JavaScriptBridgeDelegateImpl$1 implements Runnable {
    final YocAdManager$JavaScriptBridgeDelegateImpl bridge;
    private final String decodedUrl;

    YocAdManager$JavaScriptBridgeDelegateImpl$1(YocAdManager$JavaScriptBridgeDelegateImpl javascriptbridgedelegateimpl, String url) {
        super();
        bridge = javascriptbridgedelegateimpl;
        decodedUrl = url;
    }

    public void run() {
        try {
            // Only one expanded view at a time; a second expand while one exists is ignored.
            if (bridge.manager.mrdView == null) {
                bridge.manager.mrdView = new MraidView(bridge.manager.delegate);
                // Loading starts before the clients are set, so early page events may reach
                // default clients.
                bridge.manager.mrdView.loadAdFromUrl(decodedUrl);
                DisplayMetrics displaymetrics = bridge.manager.delegate.getResources().getDisplayMetrics();
                // The expanded view covers the full screen in pixels.
                RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(displaymetrics.widthPixels, displaymetrics.heightPixels);
                bridge.manager.parentYocView.addView(bridge.manager.mrdView, layoutparams);
                bridge.manager.mrdView.setWebChromeClient(new YocAdManager$JavaScriptBridgeDelegateImpl$1$1(this));
                bridge.manager.mrdView.setWebViewClient(new YocAdManager$JavaScriptBridgeDelegateImpl$1$2(this));
            }
        } catch (Exception exception) {
            // A view that never got attached is dropped so a later expand can start over.
            if (bridge.manager.mrdView != null && bridge.manager.mrdView.getParent() == null) {
                bridge.manager.mrdView = null;
            }
            // Any failure during setup is reported as a load failure with the exception message.
            bridge.manager._actionTrackerImpl.onAdLoadingFailed(exception.getMessage());
        }
    }
}
