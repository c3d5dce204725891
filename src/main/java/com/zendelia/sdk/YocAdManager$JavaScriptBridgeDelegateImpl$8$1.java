package com.zendelia.sdk;

import android.view.animation.Animation;

class YocAdManager$JavaScriptBridgeDelegateImpl$8$1 implements android.view.animation.Animation.AnimationListener {
    final YocAdManager$JavaScriptBridgeDelegateImpl$8 jsinterface;
    private final String closePos;
    private final String position;

    YocAdManager$JavaScriptBridgeDelegateImpl$8$1(YocAdManager$JavaScriptBridgeDelegateImpl$8 javascriptbridgedelegateimpl_8, String closeButtonPos, String closeButtonPosition) {
        super();
        this.jsinterface = javascriptbridgedelegateimpl_8;
        this.closePos = closeButtonPos;
        this.position = closeButtonPosition;
    }

    public void onAnimationEnd(Animation animation) {
        jsinterface.bridge.manager.webView.setClickable(true);
        jsinterface.bridge.manager.webView.setLongClickable(true);
        // SDK close button only when no custom close is in use; otherwise any old one is removed.
        if (jsinterface.bridge.manager.mUseCustomClose.equals("false")) {
            jsinterface.bridge.manager.addCloseButton(closePos, position, false);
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
