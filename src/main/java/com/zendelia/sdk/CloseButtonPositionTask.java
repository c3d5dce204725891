/*
 * Runnable that records a requested close-button position on the bridge's manager and, when the ad
 * does not supply its own close control, places the default close button there.
 */
package com.zendelia.sdk;

class CloseButtonPositionTask implements Runnable {
    final JavaScriptBridgeDelegateImpl bridge;
    private final String pos;

    CloseButtonPositionTask(JavaScriptBridgeDelegateImpl bridge, String closeButtonPos) {
        super();
        this.bridge = bridge;
        pos = closeButtonPos;
    }

    public void run() {
        bridge.manager.closeButtonPosition = pos;
        if (bridge.manager.mUseCustomClose.equals("false")) {
            bridge.manager.addCloseButton(pos, "bottom", false);
        }
    }
}
