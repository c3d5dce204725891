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

  SettingsDataMoveErrorRunnable(SettingsDataMoveListener paramListener)
  {
    this.listener = paramListener;
  }

  @Override
  public void run()
  {
    Toast.makeText(this.listener.activity.getApplicationContext(), R.string.data_move_operation_error, 0).show();
    ListPreference localListPreference = (ListPreference) this.listener.activity.findPreference("DataLocation");
    try
    {
      if (localListPreference != null)
      {
        // fall back to the other data location
        Integer localInteger = Integer.parseInt(localListPreference.getValue()) == 2 ? Integer.valueOf(1) : Integer.valueOf(2);
        // The log line is written before the update, so it records the value that failed, not the
        // one being restored.
        Log.e("examplefit", "SettingsActivity::moveDb, onError: key: " + localListPreference.getKey() + ", value: "
            + localListPreference.getValue());
        SettingObservable.updateSetting("DataLocation", localInteger);
      }
    }
    catch (NumberFormatException localNumberFormatException)
    {
      // stored value is not a number; the setting is left unchanged
    }
  }
}
