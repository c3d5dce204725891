package com.zendelia.sdk;

import android.content.DialogInterface;

class YocAdManager$JavaScriptBridgeDelegateImpl$5 implements DialogInterface.OnClickListener {
    final YocAdManager$JavaScriptBridgeDelegateImpl bridge;

    YocAdManager$JavaScriptBridgeDelegateImpl$5(YocAdManager$JavaScriptBridgeDelegateImpl javascriptbridgedelegateimpl) {
        super();
        bridge = javascriptbridgedelegateimpl;
    }

    /**
     * Cancel button: dismissing the dialog needs no other action.
     */
    public void onClick(DialogInterface dialoginterface, int which) {
    }
}
