/*
 * Network callback whose success and error methods are both empty. A request handed this listener
 * runs with no reaction to its result.
 */
package com.dradatro.android.activities;

import com.dradatro.android.webservice.callbacks.NetworkListener;

class SettingsIgnoredNetworkListener
  implements NetworkListener
{
  final SettingsActivity activity;

  SettingsIgnoredNetworkListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onSuccess(int code, Object result)
  {
  }

  @Override
  public void onError(int code, Exception exception, String message)
  {
  }
}
