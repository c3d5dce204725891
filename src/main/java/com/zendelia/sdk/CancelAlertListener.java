package com.zendelia.sdk;

import android.content.DialogInterface;

class CancelAlertListener implements DialogInterface.OnClickListener {
    final JavaScriptBridgeDelegateImpl bridge;

    CancelAlertListener(JavaScriptBridgeDelegateImpl javascriptbridgedelegateimpl) {
        super();
        bridge = javascriptbridgedelegateimpl;
    }

    /**
     * Cancel button: dismissing the dialog needs no other action.
     */
    public void onClick(DialogInterface dialoginterface, int which) {
    }
}
