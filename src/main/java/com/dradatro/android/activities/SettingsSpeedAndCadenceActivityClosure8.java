package com.dradatro.android.activities;

import android.content.DialogInterface;

/**
 * Dialog button handler that does nothing; pressing it only closes the dialog.
 */
class SettingsSpeedAndCadenceActivityClosure8
  implements DialogInterface.OnClickListener
{
  final SettingsSpeedAndCadenceActivity activity;

  SettingsSpeedAndCadenceActivityClosure8(SettingsSpeedAndCadenceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
