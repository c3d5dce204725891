package com.zendelia.sdk;

class CloseResizedAdTask implements Runnable {
    final JavaScriptBridgeDelegateImpl bridge;
    private final String anim;

    CloseResizedAdTask(JavaScriptBridgeDelegateImpl javascriptbridgedelegateimpl, String animation) {
        super();
        bridge = javascriptbridgedelegateimpl;
        anim = animation;
    }

    public void run() {
        // Runs the close as a Runnable with the requested animation.
        bridge.manager.closeResizedAd(anim);
    }
}
