/*
 * Shows the invite-failed dialog built from three string resources. Its positive button ends the
 * activity. showInviteError posts this to the UI thread.
 */
package com.dradatro.android.common.ui.activities;

import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.common.ui.layout.DradatroAlertDialog;

class InviteErrorRunnable implements Runnable {
    final FacebookFriendsActivity activity;

    InviteErrorRunnable(FacebookFriendsActivity facebookfriendsactivity) {
        activity = facebookfriendsactivity;
    }

    @Override
    public void run() {
        Dialogs.showDialog(activity, Dialogs.createDialog(activity, activity.getString(R.string.az), activity.getString(R.string.ay), activity.getString(R.string.ae), new DradatroAlertDialog.PositiveButtonClickListener() {
            @Override
            public void onClicked(DradatroAlertDialog runtasticalertdialog) {
                // The clicked dialog is passed to showDradatroDialog again, and then the activity
                // finishes, so the user leaves the invite screen.
                Dialogs.showDradatroDialog(activity, runtasticalertdialog);
                activity.finish();
            }
        }));
    }
}
