/*
 * Click handler that builds and shows the About dialog. The message is assembled from the locale
 * tag, the version name, the about_idea text, fixed company lines and a weather data credit. It
 * has one OK button that just dismisses the dialog.
 */
package com.dradatro.android.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.Preference;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;

class SettingsAboutClickListener
  implements Preference.OnPreferenceClickListener
{
  final SettingsActivity activity;

  SettingsAboutClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    String versionName = ApplicationStatus.getInstance().getVersionInfo().versionName;
    // Each "\r\n\r\n" puts a blank line between blocks. The first block is the locale tag, a space
    // and the version name, taken from the activity's config.
    String message = this.activity.config.getLocaleTag((Context) this.activity) + " " + versionName + "\r\n\r\n" + this.activity.getString(R.string.about_idea) + "\r\n\r\nexamplefit GmbH\n1000 Sampletown / Austria / Europe\r\n\r\n" + "Weather data provided by wunderground.com" + "\r\n";
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setMessage(message).setTitle(this.activity.getString(R.string.about)).setPositiveButton(this.activity.getString(R.string.ok), new SettingsAboutDismissListener(this));
    AlertDialog aboutDialog = builder.create();
    // The dialog is shown through DradatroDialogs.showDialog, not by calling show on it directly.
    DradatroDialogs.showDialog(this.activity, aboutDialog);
    return true;
  }
}
