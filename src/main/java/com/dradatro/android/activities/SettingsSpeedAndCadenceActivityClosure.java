package com.dradatro.android.activities;

import android.view.View;

/**
 * Keeps the auto-connect setting in step with its check box on every click.
 */
class SettingsSpeedAndCadenceActivityClosure
  implements View.OnClickListener
{
  final SettingsSpeedAndCadenceActivity activity;

  SettingsSpeedAndCadenceActivityClosure(SettingsSpeedAndCadenceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    boolean checked = this.activity.autoConnectCheckBox.isChecked();
    this.activity.connectivitySettings.autoConnectEnabled.set(Boolean.valueOf(checked));
  }
}
