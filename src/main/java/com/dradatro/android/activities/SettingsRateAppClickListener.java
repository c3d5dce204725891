/*
 * Click handler for rating the app. It records a rate-app event, then opens the configuration's
 * market URL string.
 */
package com.dradatro.android.activities;

import android.content.Context;
import android.preference.Preference;

import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;

class SettingsRateAppClickListener
  implements Preference.OnPreferenceClickListener
{
  final SettingsActivity activity;

  SettingsRateAppClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    DradatroTrackingHelper.getInstance().reportRateApp();
    SettingsActivity settingsActivity = this.activity;
    // The value returned by getMarketUrlFormat is formatted with the app's package name before
    // it goes to openUrl.
    String marketUrl = String.format(this.activity.config.getMarketUrlFormat(), settingsActivity.getPackageName());
    DradatroUtils.openUrl((Context) settingsActivity, marketUrl);
    // Returning true marks the click as handled.
    return true;
  }
}
