/*
 * Click handler that opens the app's Facebook page. It uses the installed Facebook app when one is
 * found and the web page otherwise.
 */
package com.dradatro.android.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.Preference;

class SettingsFacebookPageClickListener
  implements Preference.OnPreferenceClickListener
{
  final SettingsActivity activity;

  SettingsFacebookPageClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    try
    {
      // throws when the Facebook app is not installed
      PackageManager packageManager = this.activity.getPackageManager();
      // getPackageInfo throws when the package is missing. The catch block below also handles a
      // failure from startActivity on the next lines, so any problem in the app route falls back
      // to the browser.
      packageManager.getPackageInfo("com.facebook.katana", 0);
      Intent appIntent = new Intent("android.intent.action.VIEW", Uri.parse("fb://profile/1234567890"));
      this.activity.startActivity(appIntent);
    }
    catch (Exception exception)
    {
      Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/examplefit"));
      this.activity.startActivity(browserIntent);
    }
    // Returning false leaves the click unconsumed, so default preference handling can still run.
    return false;
  }
}
