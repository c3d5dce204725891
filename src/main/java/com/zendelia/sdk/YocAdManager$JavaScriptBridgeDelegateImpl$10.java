package com.zendelia.sdk;

import android.view.animation.Animation;

import com.zendelia.sdk.util.ResizeAnimation;

class YocAdManager$JavaScriptBridgeDelegateImpl$10 implements Runnable {
    final YocAdManager$JavaScriptBridgeDelegateImpl bridge;

    YocAdManager$JavaScriptBridgeDelegateImpl$10(YocAdManager$JavaScriptBridgeDelegateImpl javascriptbridgedelegateimpl) {
        super();
        bridge = javascriptbridgedelegateimpl;
    }

    public void run() {
        // Keeps the container size so the ad can be restored after closing.
        bridge.manager.beforeExpandContWidth = bridge.manager.parentYocView.getLayoutParams().width;
        bridge.manager.beforeExpandContHeight = bridge.manager.parentYocView.getLayoutParams().height;
        // -2 is WRAP_CONTENT, letting the container follow the animated web view.
        bridge.manager.parentYocView.getLayoutParams().height = -2;
        bridge.manager.parentYocView.getLayoutParams().width = -2;
        // Expand height and width are strings scaled by _scaleFac; e.g. "250" with factor 1.5
        // gives 375 px. A missing or non-numeric value throws here.
        Animation resizeanimation = new ResizeAnimation(bridge.manager.webView, (int)((float)Integer.valueOf((String)bridge.manager.expandProperties.get("height")).intValue() * bridge.manager._scaleFac), (int)((float)Integer.valueOf((String)bridge.manager.expandProperties.get("width")).intValue() * bridge.manager._scaleFac));
        resizeanimation.setDuration(700L);
        resizeanimation.setAnimationListener(new YocAdManager$JavaScriptBridgeDelegateImpl$10$1(this));
        if (bridge.manager.closeButton != null) {
            // 8 is View.GONE; the old button is hidden during the animation.
            bridge.manager.closeButton.setVisibility(8);
        }
        bridge.manager.webView.startAnimation(resizeanimation);
    }
}
