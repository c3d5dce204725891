/*
 * Handles the Facebook friends request. On error it shows the invite error. On success it stores
 * the contacts on the activity and posts a rebuild of the list to the UI thread. The progress
 * dialog is dismissed in both cases.
 */
package com.dradatro.android.common.ui.activities;

import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.interfaces.FacebookFriends;

class FriendsResponseListener implements FacebookApp.MyFriendsResponseListener {
    final FacebookFriendsActivity activity;

    FriendsResponseListener(FacebookFriendsActivity facebookfriendsactivity) {
        activity = facebookfriendsactivity;
    }

    @Override
    public final void onError(int errorCode) {
        activity.dismissProgress();
        activity.showInviteError();
        activity.dismissProgress();
    }

    @Override
    public final void onSuccess(FacebookFriends facebookfriends) {
        activity.friends = facebookfriends.getContacts();
        // The list is not rebuilt if the user cancelled the progress dialog, which sets dismissed,
        // or if no contacts came back.
        if(!activity.dismissed && activity.friends != null)
            activity.runOnUiThread(new ContactsLoadedRunnable(activity));
        activity.dismissProgress();
    }
}
