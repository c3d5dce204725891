/*
 * Network callback for a user update that only writes the outcome to the log. Success goes to the
 * debug log. Failure goes to the error log together with its exception. Neither path changes any
 * state or shows anything to the user.
 */
package com.dradatro.android.activities;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.webservice.callbacks.NetworkListener;

class SettingsUserUpdateLogListener
  implements NetworkListener
{
  final SettingsActivity activity;

  SettingsUserUpdateLogListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onSuccess(int code, Object result)
  {
    Log.d("examplefit", "SettingsActivity::onPause, userUpdate onSuccess!");
  }

  @Override
  public void onError(int code, Exception exception, String message)
  {
    Log.e("examplefit", "SettingsActivity::onPause, userUpdate error!", exception);
  }
}
