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

  SettingsSocialNetworksClickListener(SettingsActivity paramSettingsActivity)
  {
    this.activity = paramSettingsActivity;
  }

  @Override
  public boolean onPreferenceClick(Preference paramPreference)
  {
    Intent localIntent = new Intent(this.activity, SocialNetworkSettingsActivity.class);
    this.activity.startActivity(localIntent);
    return true;
  }
}
