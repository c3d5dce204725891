/*
 * Runnable that asks the bridge's manager to close a resized ad, passing on the animation string
 * given at construction.
 */
package com.zendelia.sdk;

class CloseResizedAdTask implements Runnable {
    final JavaScriptBridgeDelegateImpl bridge;
    private final String anim;

    CloseResizedAdTask(JavaScriptBridgeDelegateImpl bridge, String animation) {
        super();
        this.bridge = bridge;
        anim = animation;
    }

    public void run() {
        bridge.manager.closeResizedAd(anim);
    }
}
