/*
 * UI-thread task for a successful data move; it shows a short toast with the success message
 * through the application context.
 */
package com.dradatro.android.activities;

import android.widget.Toast;

import com.dradatro.android.mountainbike.pro.R;

class SettingsDataMoveSuccessRunnable
  implements Runnable
{
  final SettingsDataMoveListener listener;

  SettingsDataMoveSuccessRunnable(SettingsDataMoveListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    Toast.makeText(this.listener.activity.getApplicationContext(), R.string.data_move_operation_successful, Toast.LENGTH_SHORT).show();
  }
}
