/*
 * Decides from a CheckUserExistResponse whether the login flow treats the user as new or existing.
 * A network error only hides the progress indicator.
 */
package com.dradatro.android.common.ui.activities;

import at.dradatro.server.comm.resources.data.auth.CheckUserExistResponse;

import com.dradatro.android.webservice.callbacks.NetworkListener;

class CheckUserExistListener implements NetworkListener {
    final BaseLoginActivity activity;

    CheckUserExistListener(BaseLoginActivity baseloginactivity) {
        activity = baseloginactivity;
    }

    @Override
    public void onError(int resultCode, Exception exception, String message) {
        activity.hideProgress();
    }

    @Override
    public void onSuccess(int resultCode, Object response) {
        response = (CheckUserExistResponse)response;
        // Only an explicit true counts as an existing user. A null reply, or a null or false flag,
        // goes to handleNewUser. A result of any other type throws ClassCastException at the cast
        // above.
        if(response == null || ((CheckUserExistResponse) (response)).getExists() == null || !((CheckUserExistResponse) (response)).getExists().booleanValue())
            activity.handleNewUser();
        else
            activity.handleExistingUser();
    }
}
