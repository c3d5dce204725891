package com.zendelia.sdk;

import android.view.animation.Animation;

import com.zendelia.sdk.mraid.helper.MraidUtils;

class YocAdManager$JavaScriptBridgeDelegateImpl$10$1 implements android.view.animation.Animation.AnimationListener {
    final YocAdManager$JavaScriptBridgeDelegateImpl$10 jsinterface;

    YocAdManager$JavaScriptBridgeDelegateImpl$10$1(YocAdManager$JavaScriptBridgeDelegateImpl$10 javascriptbridgedelegateimpl_10) {
        super();
        this.jsinterface = javascriptbridgedelegateimpl_10;
    }

    public void onAnimationEnd(Animation animation) {
        // Touch is restored only when the resize finishes, matching onAnimationStart.
        jsinterface.bridge.manager.webView.setClickable(true);
        jsinterface.bridge.manager.webView.setLongClickable(true);
        MraidUtils.checkExpanded(jsinterface.bridge.manager.webView);
        jsinterface.bridge.manager.state = "expanded";
        // The close button is drawn by the SDK only when the creative did not ask for a custom
        // close; otherwise an old button is removed.
        if (jsinterface.bridge.manager.mUseCustomClose.equals("false")) {
            jsinterface.bridge.manager.addCloseButton(jsinterface.bridge.manager.closeButtonPosition, "top", false);
        } else
        if (jsinterface.bridge.manager.closeButton != null) {
            jsinterface.bridge.manager.parentYocView.removeView(jsinterface.bridge.manager.closeButton);
            jsinterface.bridge.manager.closeButton = null;
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        jsinterface.bridge.manager.webView.setClickable(false);
        jsinterface.bridge.manager.webView.setLongClickable(false);
    }
}
