package com.dradatro.android.common.util;

import com.dradatro.android.common.facebook.FacebookLoginListener;

/**
 * Facebook login listener that only reacts to failure; success does nothing here.
 */
class SharingHelper$4
  implements FacebookLoginListener
{
  final SharingHelper helper;

  SharingHelper$4(SharingHelper helper)
  {
    this.helper = helper;
  }

  @Override
  public void onLoginFailed(boolean loginCanceled, Exception exception)
  {
    // Unlike the other listener, cancelled logins also show the dialog.
    this.helper.activity.runOnUiThread(new SharingHelper$4$1(this));
  }

  @Override
  public void onLoginSucceeded(String accessToken, long expiresAt)
  {
  }
}
