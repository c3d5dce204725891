package com.dradatro.android.activities;

import android.view.View;

/**
 * Opens the wheel size dialog when its row is clicked.
 */
class SettingsSpeedAndCadenceActivityClosure4
  implements View.OnClickListener
{
  final SettingsSpeedAndCadenceActivity activity;

  SettingsSpeedAndCadenceActivityClosure4(SettingsSpeedAndCadenceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.showWheelSizeDialog();
  }
}
