package com.dradatro.android.activities;

import com.dradatro.android.viewmodel.ConnectivitySettings;

/**
 * When run, shows the disabled mode alone if connectivity is off; otherwise shows the current mode
 * and refreshes the connection state.
 */
class SettingsSpeedAndCadenceActivityClosure7
  implements Runnable
{
  final SettingsSpeedAndCadenceActivity activity;

  SettingsSpeedAndCadenceActivityClosure7(SettingsSpeedAndCadenceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    if (this.activity.connectivitySettings.mode.get() == ConnectivitySettings.ConnectivityMode.DISABLED)
    {
      SettingsSpeedAndCadenceActivity.access$2700(this.activity, ConnectivitySettings.ConnectivityMode.DISABLED);
      return;
    }
    SettingsSpeedAndCadenceActivity.access$3200(this.activity, this.activity.connectivitySettings.mode.get());
    this.activity.updateConnectionState(true);
  }
}
