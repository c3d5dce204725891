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

  SettingsIgnoredNetworkListener(SettingsActivity paramSettingsActivity)
  {
    this.activity = paramSettingsActivity;
  }

  @Override
  public void onSuccess(int paramInt, Object paramObject)
  {
  }

  @Override
  public void onError(int paramInt, Exception paramException, String paramString)
  {
  }
}
