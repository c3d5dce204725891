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

  SettingsUserUpdateLogListener(SettingsActivity paramSettingsActivity)
  {
    this.activity = paramSettingsActivity;
  }

  @Override
  public void onSuccess(int paramInt, Object paramObject)
  {
    Log.d("examplefit", "SettingsActivity::onPause, userUpdate onSuccess!");
  }

  @Override
  public void onError(int paramInt, Exception paramException, String paramString)
  {
    Log.e("examplefit", "SettingsActivity::onPause, userUpdate error!", paramException);
  }
}
