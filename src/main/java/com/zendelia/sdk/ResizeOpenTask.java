/*
 * Resizes the ad's web view to a new height with a 700 ms animation while keeping its current
 * width. run starts the animation and at once marks the state resized. The listener blocks clicks
 * while the animation plays, then either adds a close button at the positions given to the task or
 * removes the existing one, depending on mUseCustomClose.
 */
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

    /**
     * The two close-button strings are kept as closePos and position and later passed to
     * addCloseButton in that order.
     */
    ResizeOpenTask(JavaScriptBridgeDelegateImpl bridge, String newSize, int triggerHeight, String closeButtonPos, 
            String closeButtonPosition) {
        super();
        this.bridge = bridge;
        size = newSize;
        stdTriggerHeight = triggerHeight;
        closePos = closeButtonPos;
        position = closeButtonPosition;
    }

    public void run() {
        // The target height is (size + stdTriggerHeight) * _scaleFac, truncated: "200" plus 50 at
        // 2.0 gives 500. size must parse as an int, or run throws before the animation starts.
        Animation resizeanimation = new ResizeAnimation(bridge.manager.webView, (int)((float)(Integer.valueOf(size).intValue() + stdTriggerHeight) * bridge.manager._scaleFac), bridge.manager.webView.getLayoutParams().width);
        resizeanimation.setDuration(700L);
        resizeanimation.setAnimationListener(new ResizeAnimationListener(this, closePos, position));
        bridge.manager.webView.startAnimation(resizeanimation);
        // The state becomes resized when the animation starts, while ExpandTask sets its state
        // only once the animation ends.
        MraidUtils.setResizeStatus(bridge.manager.webView);
        bridge.manager.state = "resized";
    }

    static class ResizeAnimationListener implements android.view.animation.Animation.AnimationListener {
        final ResizeOpenTask task;
        private final String closePos;
        private final String position;

        ResizeAnimationListener(ResizeOpenTask task, String closeButtonPos, String closeButtonPosition) {
            super();
            this.task = task;
            this.closePos = closeButtonPos;
            this.position = closeButtonPosition;
        }

        public void onAnimationEnd(Animation animation) {
            task.bridge.manager.webView.setClickable(true);
            task.bridge.manager.webView.setLongClickable(true);
            // Same choice as in ExpandTask, but with the position strings taken from the task
            // instead of fixed ones.
            if (task.bridge.manager.mUseCustomClose.equals("false")) {
                task.bridge.manager.addCloseButton(closePos, position, false);
            } else
            if (task.bridge.manager.closeButton != null) {
                task.bridge.manager.parentYocView.removeView(task.bridge.manager.closeButton);
                task.bridge.manager.closeButton = null;
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }

        /**
         * Clicks stay off until onAnimationEnd turns them back on.
         */
        public void onAnimationStart(Animation animation) {
            task.bridge.manager.webView.setClickable(false);
            task.bridge.manager.webView.setLongClickable(false);
        }
    }
}
