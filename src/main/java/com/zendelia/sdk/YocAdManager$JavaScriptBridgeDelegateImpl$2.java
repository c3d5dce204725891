package com.zendelia.sdk;

import android.view.ViewGroup;

import com.zendelia.sdk.mraid.helper.MraidUtils;

class YocAdManager$JavaScriptBridgeDelegateImpl$2 implements Runnable {
    final YocAdManager$JavaScriptBridgeDelegateImpl bridge;

    YocAdManager$JavaScriptBridgeDelegateImpl$2(YocAdManager$JavaScriptBridgeDelegateImpl javascriptbridgedelegateimpl) {
        super();
        bridge = javascriptbridgedelegateimpl;
    }

    public void run() {
        // The expanded view is detached and dropped first so a later expand builds a new one.
        if (bridge.manager.mrdView != null) {
            ((ViewGroup) bridge.manager.mrdView.getParent()).removeView(bridge.manager.mrdView);
            bridge.manager.mrdView = null;
        }
        MraidUtils.setStateToDefault(bridge.manager.webView);
        bridge.manager.state = "default";
        if (bridge.manager.closeButton != null) {
            bridge.manager.parentYocView.removeView(bridge.manager.closeButton);
            bridge.manager.closeButton = null;
        }
        // Called last, after state and close button are reset.
        bridge.manager.closeExpandedAd();
    }
}
