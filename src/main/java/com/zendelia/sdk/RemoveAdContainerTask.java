/*
 * Runnable that detaches the ad container from its parent view, clears the manager's reference so
 * a repeat run skips removal, and stops the shared heading manager's heading requests.
 */
package com.zendelia.sdk;

import android.view.ViewGroup;

import com.zendelia.location.YOCHeadingManager;

class RemoveAdContainerTask implements Runnable {
    final JavaScriptBridgeDelegateImpl bridge;

    RemoveAdContainerTask(JavaScriptBridgeDelegateImpl bridge) {
        super();
        this.bridge = bridge;
    }

    public void run() {
        if (bridge.manager.parentYocView != null) {
            ((ViewGroup) bridge.manager.parentYocView.getParent()).removeView(bridge.manager.parentYocView);
            bridge.manager.parentYocView = null;
        }
        YOCHeadingManager.getInstance().stopRequestingHeading();
    }
}
