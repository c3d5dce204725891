/*
 * Receives the result of the Facebook profile request. An error hides progress. A profile is
 * stored on the activity and then handleFacebookMe runs.
 */
package com.dradatro.android.common.ui.activities;

import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.interfaces.FacebookMeResponse;

class FacebookMeListener implements FacebookApp.MeResponseListener {
    final BaseLoginActivity activity;

    FacebookMeListener(BaseLoginActivity baseloginactivity) {
        activity = baseloginactivity;
    }

    @Override
    public final void onError(int errorCode) {
        activity.hideProgress();
    }

    @Override
    public final void onSuccess(FacebookMeResponse facebookmeresponse) {
        // This must be stored first, because handleFacebookMe and later login steps read
        // facebookMeResponse from the activity.
        activity.facebookMeResponse = facebookmeresponse;
        activity.handleFacebookMe();
    }
}
