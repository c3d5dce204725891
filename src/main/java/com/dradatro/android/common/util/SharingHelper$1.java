package com.dradatro.android.common.util;

import com.dradatro.android.common.facebook.FacebookLoginListener;

/**
 * Facebook login listener that runs the given callback once login succeeds.
 */
class SharingHelper$1
  implements FacebookLoginListener
{
  final SharingHelper helper;
  final Runnable loginCallback;

  SharingHelper$1(SharingHelper helper, Runnable loginCallback)
  {
    this.helper = helper;
    this.loginCallback = loginCallback;
  }

  @Override
  public void onLoginFailed(boolean loginCanceled, Exception exception)
  {
    // A cancelled login is ignored; only real failures reach the helper.
    if (!loginCanceled)
      this.helper.onFacebookLoginFailed();
  }

  @Override
  public void onLoginSucceeded(String accessToken, long expiresAt)
  {
    this.loginCallback.run();
  }
}
