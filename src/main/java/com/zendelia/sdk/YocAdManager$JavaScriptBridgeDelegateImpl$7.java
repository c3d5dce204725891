package com.zendelia.sdk;

class YocAdManager$JavaScriptBridgeDelegateImpl$7 implements Runnable {
    final YocAdManager$JavaScriptBridgeDelegateImpl bridge;
    private final String anim;

    YocAdManager$JavaScriptBridgeDelegateImpl$7(YocAdManager$JavaScriptBridgeDelegateImpl javascriptbridgedelegateimpl, String animation) {
        super();
        bridge = javascriptbridgedelegateimpl;
        anim = animation;
    }

    public void run() {
        // Runs the close as a Runnable with the requested animation.
        bridge.manager.closeResizedAd(anim);
    }
}
