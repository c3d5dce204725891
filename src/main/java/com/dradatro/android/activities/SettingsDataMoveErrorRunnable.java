/*
 * UI-thread task for a failed data move. It shows a short error toast, then switches the
 * DataLocation setting away from the value the preference now holds. It does this through
 * SettingObservable, not on the preference itself. Nothing changes when the preference is missing.
 */
package com.dradatro.android.activities;

import android.preference.ListPreference;
import android.widget.Toast;

import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.mountainbike.pro.R;

class SettingsDataMoveErrorRunnable
  implements Runnable
{
  final SettingsDataMoveListener listener;

  SettingsDataMoveErrorRunnable(SettingsDataMoveListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    Toast.makeText(this.listener.activity.getApplicationContext(), R.string.data_move_operation_error, Toast.LENGTH_SHORT).show();
    ListPreference dataLocationPreference = (ListPreference) this.listener.activity.findPreference("DataLocation");
    try
    {
      if (dataLocationPreference != null)
      {
        // fall back to the other data location
        Integer otherLocation = Integer.parseInt(dataLocationPreference.getValue()) == 2 ? Integer.valueOf(1) : Integer.valueOf(2);
        // The log line is written before the update, so it records the value that failed, not the
        // one being restored.
        Log.e("examplefit", "SettingsActivity::moveDb, onError: key: " + dataLocationPreference.getKey() + ", value: "
            + dataLocationPreference.getValue());
        SettingObservable.updateSetting("DataLocation", otherLocation);
      }
    }
    catch (NumberFormatException e)
    {
      // stored value is not a number; the setting is left unchanged
    }
  }
}
