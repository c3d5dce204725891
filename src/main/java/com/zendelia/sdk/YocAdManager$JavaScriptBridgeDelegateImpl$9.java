package com.zendelia.sdk;

class YocAdManager$JavaScriptBridgeDelegateImpl$9 implements Runnable {
    final YocAdManager$JavaScriptBridgeDelegateImpl bridge;
    private final String pos;

    YocAdManager$JavaScriptBridgeDelegateImpl$9(YocAdManager$JavaScriptBridgeDelegateImpl javascriptbridgedelegateimpl, String closeButtonPos) {
        super();
        bridge = javascriptbridgedelegateimpl;
        pos = closeButtonPos;
    }

    public void run() {
        // The position is stored even when no button is drawn so later expands use it.
        bridge.manager.closeButtonPosition = pos;
        if (bridge.manager.mUseCustomClose.equals("false")) {
            bridge.manager.addCloseButton(pos, "bottom", false);
        }
    }
}
