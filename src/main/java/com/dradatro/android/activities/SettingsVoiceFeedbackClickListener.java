/*
 * Click handler that reports to tracking whether a session is running, then opens the voice
 * feedback settings screen.
 */
package com.dradatro.android.activities;

import android.content.Intent;
import android.preference.Preference;

import com.dradatro.android.util.tracking.DradatroTrackingHelper;
import com.dradatro.android.viewmodel.DradatroViewModel;

class SettingsVoiceFeedbackClickListener
  implements Preference.OnPreferenceClickListener
{
  final SettingsActivity activity;

  SettingsVoiceFeedbackClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    // The running state is read at click time, so the report shows whether the screen was opened
    // during an active session.
    boolean sessionRunning = DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning();
    DradatroTrackingHelper.getInstance().reportVoiceFeedbackSettings(sessionRunning);
    Intent intent = new Intent(this.activity, SettingsVoiceFeedbackActivity.class);
    this.activity.startActivity(intent);
    // Returning true marks the click as handled.
    return true;
  }
}
