package com.dradatro.android.common.util;

import com.dradatro.android.common.twitter.TwitterApp;

/**
 * Twitter dialog listener: success runs the callback, errors show a dialog.
 */
class SharingHelper$2
  implements TwitterApp.TwDialogListener
{
  final SharingHelper helper;
  final Runnable successCallback;

  SharingHelper$2(SharingHelper helper, Runnable successCallback)
  {
    this.helper = helper;
    this.successCallback = successCallback;
  }

  @Override
  public final void onError()
  {
    // Errors may arrive off the UI thread, so the dialog is posted there.
    this.helper.activity.runOnUiThread(new SharingHelper$2$1(this));
  }

  @Override
  public final void onComplete(String value)
  {
    this.successCallback.run();
  }
}
