/*
 * Positive button of the login-first dialog. It closes the dialog, logs the user out, opens the
 * login screen and sets the remote-control state to phone attention. Unlike the logout entry, it
 * leaves the settings activity open and sets no result.
 */
package com.dradatro.android.activities;

import android.content.Intent;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.util.UserHelper;
import com.dradatro.android.viewmodel.RemoteControlViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

class SettingsPromoLoginClickListener
  implements DradatroAlertDialog.PositiveButtonClickListener
{
  final SettingsPromoCodeClickListener listener;

  SettingsPromoLoginClickListener(SettingsPromoCodeClickListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onClicked(DradatroAlertDialog dialog)
  {
    // The dialog is closed before logout, so it is gone before the login screen starts.
    dialog.close();
    UserHelper.logout(this.listener.activity);
    Intent intent = new Intent(this.listener.activity, BoltLoginActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.listener.activity.startActivity(intent);
    DradatroViewModel.getInstance().getRemoteControlViewModel()
        .setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
  }
}
