/*
 * Expands an ad's web view to the size in its expand properties with a 700 ms resize animation.
 * run first records the container's layout size, lets the container wrap its content, hides any
 * close button and starts the animation. The listener blocks clicks while it plays and, when it
 * ends, marks the state expanded and either adds a close button or drops the old one. All state
 * sits in the manager reached through the bridge, so these views are changed from the thread that
 * runs this task.
 */
package com.zendelia.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.zendelia.sdk.mraid.helper.MraidUtils;
import com.zendelia.sdk.util.ResizeAnimation;

class ExpandTask implements Runnable {
    final JavaScriptBridgeDelegateImpl bridge;

    ExpandTask(JavaScriptBridgeDelegateImpl bridge) {
        super();
        this.bridge = bridge;
    }

    public void run() {
        // The old width and height are saved in the manager before the next lines overwrite them
        // with WRAP_CONTENT.
        bridge.manager.beforeExpandContWidth = bridge.manager.parentYocView.getLayoutParams().width;
        bridge.manager.beforeExpandContHeight = bridge.manager.parentYocView.getLayoutParams().height;
        // WRAP_CONTENT lets the container follow the animated web view.
        bridge.manager.parentYocView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        bridge.manager.parentYocView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Expand sizes are stored as strings and scaled with float arithmetic, then truncated:
        // height "250" with _scaleFac 1.5 gives 375, and "101" gives 151. A missing or non-numeric
        // value throws before any animation starts.
        Animation resizeanimation = new ResizeAnimation(bridge.manager.webView, (int)((float)Integer.valueOf((String)bridge.manager.expandProperties.get("height")).intValue() * bridge.manager._scaleFac), (int)((float)Integer.valueOf((String)bridge.manager.expandProperties.get("width")).intValue() * bridge.manager._scaleFac));
        resizeanimation.setDuration(700L);
        resizeanimation.setAnimationListener(new ExpandAnimationListener(this));
        if (bridge.manager.closeButton != null) {
            // The old button is hidden during the animation.
            bridge.manager.closeButton.setVisibility(View.GONE);
        }
        bridge.manager.webView.startAnimation(resizeanimation);
    }

    static class ExpandAnimationListener implements android.view.animation.Animation.AnimationListener {
        final ExpandTask task;

        ExpandAnimationListener(ExpandTask task) {
            super();
            this.task = task;
        }

        /**
         * mUseCustomClose must be non-null here; only the exact string "false" leads to our own
         * close button at the top.
         */
        public void onAnimationEnd(Animation animation) {
            task.bridge.manager.webView.setClickable(true);
            task.bridge.manager.webView.setLongClickable(true);
            MraidUtils.checkExpanded(task.bridge.manager.webView);
            task.bridge.manager.state = "expanded";
            if (task.bridge.manager.mUseCustomClose.equals("false")) {
                task.bridge.manager.addCloseButton(task.bridge.manager.closeButtonPosition, "top", false);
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
