package com.zendelia.sdk;

import android.view.animation.Animation;

import com.zendelia.sdk.mraid.helper.MraidUtils;
import com.zendelia.sdk.util.ResizeAnimation;

class ResizeOpenTask implements Runnable {
    final JavaScriptBridgeDelegateImpl bridge;
    private final String closePos;
    private final String position;
    private final String size;
    private final int stdTriggerHeight;

    ResizeOpenTask(JavaScriptBridgeDelegateImpl javascriptbridgedelegateimpl, String newSize, int triggerHeight, String closeButtonPos, 
            String closeButtonPosition) {
        super();
        bridge = javascriptbridgedelegateimpl;
        size = newSize;
        stdTriggerHeight = triggerHeight;
        closePos = closeButtonPos;
        position = closeButtonPosition;
    }

    public void run() {
        // New height is (size + trigger height) * _scaleFac, width unchanged; e.g. "100" plus 50
        // at 2.0 gives 300 px. A non-numeric size throws.
        Animation resizeanimation = new ResizeAnimation(bridge.manager.webView, (int)((float)(Integer.valueOf(size).intValue() + stdTriggerHeight) * bridge.manager._scaleFac), bridge.manager.webView.getLayoutParams().width);
        resizeanimation.setDuration(700L);
        resizeanimation.setAnimationListener(new ResizeAnimationListener(this, closePos, position));
        bridge.manager.webView.startAnimation(resizeanimation);
        MraidUtils.setResizeStatus(bridge.manager.webView);
        // State is set as soon as the animation starts, not when it ends.
        bridge.manager.state = "resized";
    }

    static class ResizeAnimationListener implements android.view.animation.Animation.AnimationListener {
        final ResizeOpenTask jsinterface;
        private final String closePos;
        private final String position;

        ResizeAnimationListener(ResizeOpenTask javascriptbridgedelegateimpl_8, String closeButtonPos, String closeButtonPosition) {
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
}
