/*
 * Negative button of the login-first dialog; it only closes the dialog and leaves the user and
 * settings untouched.
 */
package com.dradatro.android.activities;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;

class SettingsPromoLoginCancelListener
  implements DradatroAlertDialog.NegativeButtonClickListener
{
  final SettingsPromoCodeClickListener listener;

  SettingsPromoLoginCancelListener(SettingsPromoCodeClickListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onClicked(DradatroAlertDialog dialog)
  {
    dialog.close();
  }
}
