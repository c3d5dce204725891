/*
 * Logout handler that signs the user out and returns to the login screen. It first closes the
 * settings screen with a result. It then refreshes the login preference and sets the
 * remote-control state to phone attention. When a user is logged in, the work is wrapped in a pair
 * of App.Logout timing actions.
 */
package com.dradatro.android.activities;

import android.content.Intent;
import android.preference.Preference;

import com.dradatro.android.common.elnetec.ElnetecUtils;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.util.UserHelper;
import com.dradatro.android.viewmodel.RemoteControlViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;
import android.app.Activity;

class SettingsLogoutClickListener
  implements Preference.OnPreferenceClickListener
{
  final SettingsActivity activity;

  SettingsLogoutClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    User userSettings = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings();
    // The action is opened only if a user was logged in before logout.
    if (userSettings.isUserLoggedIn())
    {
      ElnetecUtils.enterAction("App.Logout");
    }
    UserHelper.logout(this.activity);
    // finish only schedules closing, so every line below still runs on this activity.
    this.activity.setResult(Activity.RESULT_OK);
    this.activity.finish();
    Intent intent = new Intent(this.activity, BoltLoginActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.activity.startActivity(intent);
    this.activity.updateLoginPreference();
    DradatroViewModel.getInstance().getRemoteControlViewModel()
        .setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
    // This check runs after UserHelper.logout. The action is closed only if isUserLoggedIn still
    // reports true at this point, so it can disagree with the first check.
    if (userSettings.isUserLoggedIn())
    {
      ElnetecUtils.leaveAction("App.Logout");
    }
    return true;
  }
}
