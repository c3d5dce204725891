package com.dradatro.android.activities;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;

/**
 * Applies the typed wheel circumference: on acceptance the size label is refreshed, otherwise an
 * info dialog reports an invalid circumference and the shown size stays as it was.
 */
class SettingsSpeedAndCadenceActivityClosure9
  implements DialogInterface.OnClickListener
{
  final SettingsSpeedAndCadenceActivity activity;
  final EditText editText;

  SettingsSpeedAndCadenceActivityClosure9(SettingsSpeedAndCadenceActivity activity, EditText editText)
  {
    this.activity = activity;
    this.editText = editText;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (SettingsSpeedAndCadenceActivity.access$2900(this.activity, this.editText.getText().toString()))
    {
      this.activity.wheelSizeView.setText(this.activity.getWheelSizeText());
      return;
    }
    DradatroDialogs.showDialog(this.activity,
        DradatroDialogs.createInfoDialog(this.activity, R.string.settings_wheel_size, R.string.invalid_wheel_circumference, R.string.ok));
  }
}
