/*
 * Dialog click listener tied to a JavaScript bridge delegate; clicking a dialog button through it
 * takes no action.
 */
package com.zendelia.sdk;

import android.content.DialogInterface;

class CancelAlertListener implements DialogInterface.OnClickListener {
    final JavaScriptBridgeDelegateImpl bridge;

    CancelAlertListener(JavaScriptBridgeDelegateImpl bridge) {
        super();
        this.bridge = bridge;
    }

    public void onClick(DialogInterface dialoginterface, int which) {
    }
}
