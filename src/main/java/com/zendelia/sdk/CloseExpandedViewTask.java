/*
 * Runnable that collapses an expanded ad. It detaches any expanded view, resets the web view's
 * MRAID state to default, removes the close button and then calls the manager's closeExpandedAd.
 */
package com.zendelia.sdk;

import android.view.ViewGroup;

import com.zendelia.sdk.mraid.helper.MraidUtils;

class CloseExpandedViewTask implements Runnable {
    final JavaScriptBridgeDelegateImpl bridge;

    CloseExpandedViewTask(JavaScriptBridgeDelegateImpl bridge) {
        super();
        this.bridge = bridge;
    }

    public void run() {
        if (bridge.manager.mrdView != null) {
            ((ViewGroup) bridge.manager.mrdView.getParent()).removeView(bridge.manager.mrdView);
            // The fields are set to null after removal, so a second run skips both detach steps
            // and only resets the state.
            bridge.manager.mrdView = null;
        }
        MraidUtils.setStateToDefault(bridge.manager.webView);
        bridge.manager.state = "default";
        if (bridge.manager.closeButton != null) {
            bridge.manager.parentYocView.removeView(bridge.manager.closeButton);
            bridge.manager.closeButton = null;
        }
        bridge.manager.closeExpandedAd();
    }
}
