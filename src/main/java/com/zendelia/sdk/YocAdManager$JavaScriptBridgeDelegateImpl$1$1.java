package com.zendelia.sdk;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * Chrome client for the expanded MRAID view.
 */
class YocAdManager$JavaScriptBridgeDelegateImpl$1$1 extends WebChromeClient {
    final YocAdManager$JavaScriptBridgeDelegateImpl$1 mrdviewclient;

    YocAdManager$JavaScriptBridgeDelegateImpl$1$1(YocAdManager$JavaScriptBridgeDelegateImpl$1 javascriptbridgedelegateimpl_1) {
        super();
        this.mrdviewclient = javascriptbridgedelegateimpl_1;
    }

    public boolean onConsoleMessage(ConsoleMessage consolemessage) {
        // True consumes every console message of the expanded creative.
        return true;
    }
}
