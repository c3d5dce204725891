package com.dradatro.android.activities;

import android.view.View;
import android.widget.AdapterView;

import com.dradatro.android.viewmodel.ConnectivitySettings;

/**
 * Selecting a mode in the list passes the adapter item at that position, together with 16, to
 * selectConnectivityMode.
 */
class SettingsSpeedAndCadenceActivityClosure2
  implements AdapterView.OnItemClickListener
{
  final SettingsSpeedAndCadenceActivity activity;

  SettingsSpeedAndCadenceActivityClosure2(SettingsSpeedAndCadenceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    ConnectivitySettings.ConnectivityMode mode = this.activity.modeAdapter.getItem(position);
    this.activity.selectConnectivityMode(16, mode);
  }
}
