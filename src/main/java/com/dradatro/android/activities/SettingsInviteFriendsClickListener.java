/*
 * Click handler for the invite-friends entry, with two routes. A user who holds a Facebook access
 * token is sent to the Facebook friends screen. Everyone else gets an invite email built from
 * localized strings, with the invite reported to tracking first. The email body mixes the locale
 * tag and app version with fixed page addresses. The handler returns true on both routes.
 */
package com.dradatro.android.activities;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.activities.FacebookFriendsActivity;
import com.dradatro.android.common.util.Email;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;

class SettingsInviteFriendsClickListener
  implements Preference.OnPreferenceClickListener
{
  final SettingsActivity activity;

  SettingsInviteFriendsClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    // Only the presence of a token is checked here; the email route is used only when no token is
    // stored.
    if (ViewModel.getInstance().getSettingsViewModel().getUserSettings().hasFacebookAccessToken())
    {
      Intent intent = new Intent(this.activity, FacebookFriendsActivity.class);
      this.activity.startActivity(intent);
      return true;
    }
    // The invite is reported before the email is built, so it is counted even if the user then
    // cancels the chooser.
    DradatroTrackingHelper.getInstance().reportInviteFriends();
    String subject = this.activity.getString(R.string.invite_subject, "examplefit");
    // The first format argument is the locale tag, a space and the version name. The two addresses
    // fill the next placeholders, so the body string must have three slots.
    String body = String.format(this.activity.getString(R.string.invite_body),
        ApplicationStatus.getInstance().getProjectConfiguration().getLocaleTag((Context) this.activity) + " "
            + ApplicationStatus.getInstance().getVersionInfo().versionName,
        "http://www.examplefit.example/de/apps/examplefit", "www.examplefit.example");
    String chooserTitle = this.activity.getString(R.string.settings_invite_friends);
    Email.EmailBuilder emailBuilder = new Email.EmailBuilder(this.activity);
    // The settings_invite_friends string serves as the title of the app chooser, not as the email
    // subject.
    emailBuilder.setChooserTitle(chooserTitle).setText(body).setSubject(subject);
    emailBuilder.build().send();
    return true;
  }
}
