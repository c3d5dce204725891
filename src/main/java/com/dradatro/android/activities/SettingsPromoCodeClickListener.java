/*
 * Click handler for the promo code entry. A user who is not logged in, while the app settings
 * require login for promo codes, is shown a dialog that offers to log in first. Its two buttons
 * are handled by SettingsPromoLoginClickListener and SettingsPromoLoginCancelListener. In every other case the promo code dialog opens at
 * once. The handler always returns true.
 */
package com.dradatro.android.activities;

import android.preference.Preference;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.dialog.DradatroPromoCodeDialog;
import com.dradatro.android.viewmodel.DradatroAppSettings;
import com.dradatro.android.viewmodel.DradatroViewModel;

class SettingsPromoCodeClickListener
  implements Preference.OnPreferenceClickListener
{
  final SettingsActivity activity;

  SettingsPromoCodeClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    DradatroAppSettings appSettings = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings();
    // Logged-in users always reach the promo dialog. Because of the short-circuit, the
    // loginRequiredForPromoCode flag is read only for users who are not logged in, and a false
    // flag lets them through as well.
    if (!ViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn()
        && appSettings.loginRequiredForPromoCode.get().booleanValue())
    {
      DradatroAlertDialog loginDialog = new DradatroAlertDialog(this.activity);
      // The login string serves as both the dialog title and the positive button label.
      String title = this.activity.getString(R.string.login);
      String message = this.activity.getString(R.string.login_first);
      String positiveLabel = this.activity.getString(R.string.login);
      String negativeLabel = this.activity.getString(R.string.cancel);
      SettingsPromoLoginClickListener loginListener = new SettingsPromoLoginClickListener(this);
      SettingsPromoLoginCancelListener cancelListener = new SettingsPromoLoginCancelListener(this);
      // The arguments are title, message, positive label and negative label, followed by a 0 and
      // the two button listeners.
      loginDialog.setContent(title, message, positiveLabel, negativeLabel, 0, loginListener, cancelListener);
      loginDialog.display();
    }
    else
    {
      DradatroPromoCodeDialog promoCodeDialog = new DradatroPromoCodeDialog(this.activity);
      DradatroDialogs.showDialog(this.activity, promoCodeDialog);
    }
    return true;
  }
}
