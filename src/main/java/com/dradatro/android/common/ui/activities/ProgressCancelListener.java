/*
 * When the user cancels the friends progress dialog, dismisses it, sets the activity's dismissed
 * flag so a late friends result is not shown, and closes the activity.
 */
package com.dradatro.android.common.ui.activities;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final FacebookFriendsActivity activity;

    ProgressCancelListener(FacebookFriendsActivity facebookfriendsactivity) {
        activity = facebookfriendsactivity;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface) {
        dialoginterface.dismiss();
        activity.dismissed = true;
        activity.finish();
    }
}
