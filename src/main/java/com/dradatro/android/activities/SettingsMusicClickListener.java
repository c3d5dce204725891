/*
 * Click handler that opens the music page for the current configuration in the browser, using the
 * activity as the context for openUrl.
 */
package com.dradatro.android.activities;

import android.content.Context;
import android.preference.Preference;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.util.DradatroUtils;

class SettingsMusicClickListener
  implements Preference.OnPreferenceClickListener
{
  final SettingsActivity activity;

  SettingsMusicClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    SettingsActivity settingsActivity = this.activity;
    ApplicationStatus.getInstance().getProjectConfiguration();
    // The URL comes from the static getMusicUrl, not from the configuration object fetched on the
    // line above. Returning true then marks the click as handled.
    DradatroUtils.openUrl((Context) settingsActivity, DradatroConfiguration.getMusicUrl());
    return true;
  }
}
