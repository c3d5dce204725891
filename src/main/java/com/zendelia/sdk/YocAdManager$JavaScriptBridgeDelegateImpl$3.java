package com.zendelia.sdk;

import android.view.ViewGroup;

import com.zendelia.location.YOCHeadingManager;

class YocAdManager$JavaScriptBridgeDelegateImpl$3 implements Runnable {
    final YocAdManager$JavaScriptBridgeDelegateImpl bridge;

    YocAdManager$JavaScriptBridgeDelegateImpl$3(YocAdManager$JavaScriptBridgeDelegateImpl javascriptbridgedelegateimpl) {
        super();
        bridge = javascriptbridgedelegateimpl;
    }

    public void run() {
        // Removes the whole ad container once; later calls only stop heading updates.
        if (bridge.manager.parentYocView != null) {
            ((ViewGroup) bridge.manager.parentYocView.getParent()).removeView(bridge.manager.parentYocView);
            bridge.manager.parentYocView = null;
        }
        // Heading updates stop even when no container is left.
        YOCHeadingManager.getInstance().stopRequestingHeading();
    }
}
