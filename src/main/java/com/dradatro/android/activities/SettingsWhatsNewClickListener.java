/*
 * Click handler that opens the What's New screen from settings and returns true to mark the click
 * as handled.
 */
package com.dradatro.android.activities;

import android.content.Intent;
import android.preference.Preference;

import com.dradatro.android.common.ui.activities.WhatsNewActivity;

class SettingsWhatsNewClickListener
  implements Preference.OnPreferenceClickListener
{
  final SettingsActivity activity;

  SettingsWhatsNewClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    Intent intent = new Intent(this.activity, WhatsNewActivity.class);
    // The opened screen receives doReport as false; what it does with that flag is decided there.
    intent.putExtra("doReport", false);
    this.activity.startActivity(intent);
    return true;
  }
}
