/*
 * Receives the outcome of a Facebook login. On success it hands off to FacebookAuthorizedRunnable
 * on the UI thread; on failure or cancel it routes to the view model's Facebook error display.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.facebook.FacebookLoginListener;

class FacebookAuthorizeListener implements FacebookLoginListener
{
    final SocialSharingViewModel viewModel;
    
    FacebookAuthorizeListener(SocialSharingViewModel i)
    {
        super();
        viewModel = i;
    }

    @Override
    public void onLoginSucceeded(String accessToken, long expires)
    {
        // The follow-up after login is posted with runOnUiThread rather than run on the callback's
        // own thread.
        viewModel.activity.runOnUiThread(new FacebookAuthorizedRunnable(this));
    }

    /**
     * The cancel flag is not inspected, so a user cancel is reported the same way as an error.
     */
    @Override
    public void onLoginFailed(boolean cancel, Exception ex)
    {
        // in case of an error, show error to the user
        viewModel.showFacebookError();
    }
}
