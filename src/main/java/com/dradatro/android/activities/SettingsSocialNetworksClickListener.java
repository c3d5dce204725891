/*
 * Click handler that opens the social network settings screen and returns true to mark the click
 * as handled.
 */
package com.dradatro.android.activities;

import android.content.Intent;
import android.preference.Preference;

class SettingsSocialNetworksClickListener
  implements Preference.OnPreferenceClickListener
{
  final SettingsActivity activity;

  SettingsSocialNetworksClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    Intent intent = new Intent(this.activity, SocialNetworkSettingsActivity.class);
    this.activity.startActivity(intent);
    return true;
  }
}
