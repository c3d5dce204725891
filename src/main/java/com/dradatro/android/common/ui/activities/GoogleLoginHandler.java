/*
 * Completes a Google sign-in by trading the Google id and access token for a server login through
 * Webservice.loginV2. On success it fills the activity's user model and sets the webservice
 * credentials, then either continues registration or finishes the login. On failure it branches on
 * the status code. Google-side failures, cancellations and failed resolutions only hide the
 * progress indicator.
 */
package com.dradatro.android.common.ui.activities;

import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;

import com.dradatro.android.common.gplus.GoogleApp;
import com.dradatro.android.common.util.StringUtil;
import com.dradatro.android.common.util.net.LoginV2NetworkListener;
import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;
import com.dradatro.android.webservice.Webservice;

class GoogleLoginHandler implements GoogleApp.GoogleLoginListener {
    final BaseLoginActivity activity;

    GoogleLoginHandler(BaseLoginActivity baseloginactivity) {
        activity = baseloginactivity;
    }

    @Override
    public final void onLoginSucceeded(final String email, final String googleId, String accessToken) {
        Webservice.loginV2(Webservice.LoginV2Provider.Google, WebserviceDataWrapper.forGoogle(activity, googleId, accessToken), new LoginV2NetworkListener() {
            @Override
            public final void onLoginSuccess(LoginV2Response v2response, final boolean isRegistration) {
                // The email comes from the Google result, not from the server reply. setUserData
                // then copies the rest of the server profile.
                activity.user.id.set(Long.valueOf(v2response.getMe().getId().longValue()));
                activity.user.email.set(email);
                // This handler stores login type 3 and also reports 3 to trackLoginError on a 403.
                activity.user.loginType.set(Integer.valueOf(3));
                activity.user.setUserData(v2response.getMe());
                // The Google profile image is used only as a fallback when setUserData left no
                // avatar URL.
                if(activity.user.avatarUrl.get() == null || StringUtil.isEmpty(activity.user.avatarUrl.get()))
                    activity.user.avatarUrl.set(GoogleApp.getProfileImageUrl(googleId));
                // The credentials are read back from the user model filled above, so this call
                // must come after those sets. toString is called on both email and password, so
                // both must be non-null here.
                Webservice.setUserCredentials(WebserviceDataWrapper.forCredentials(activity.user.email.get().toString(), activity.user.password.get().toString()));
                if(isRegistration)
                    activity.proceedAfterRegistration();
                else {
                    CommonTrackingHelper.getInstance().trackLogin(activity, activity.user.loginType.get().intValue(), false);
                    activity.onPostLogin();
                }
            }

            @Override
            public final void onLoginError(int title, int message, int errorCode, LoginV2Response v2response) {
                // errorCode is the status code. On 401 the cached Google token is invalidated and the
                // login screen is shown again.
                if(errorCode == 401) {
                    activity.googleApp.invalidateAuthToken();
                    activity.showLoginScreen();
                } else if(errorCode == 403) {
                    activity.hideProgress();
                    CommonTrackingHelper.getInstance().trackLoginError(activity, 3);
                    // On 403 with a known conflicting account and an email, a conflict dialog
                    // appears with the email formatted into the message. Without those details, only
                    // the progress is hidden.
                    if(v2response != null && v2response.getConflictingUser() != null && email != null)
                        activity.showConflictDialog(activity.getString(title), activity.getString(message, new Object[] {
                            email
                        }), email, v2response.getConflictingUser().getConnectedProviders());
                } else {
                    // Any other code shows a generic error dialog built from the string resource
                    // ids title and message.
                    activity.hideProgress();
                    activity.showErrorDialog(activity.getString(title), activity.getString(message));
                }
            }
        });
    }

    @Override
    public final void onLoginFailed(Exception exception) {
        activity.hideProgress();
        activity.showToast(exception.getMessage());
    }

    @Override
    public final void onLoginCancelled() {
        activity.hideProgress();
    }

    @Override
    public final void onResolutionFailed() {
        activity.hideProgress();
    }
}
