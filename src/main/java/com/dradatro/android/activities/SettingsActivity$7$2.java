/*
 * Negative button of the login-first dialog; it only closes the dialog and leaves the user and
 * settings untouched.
 */
package com.dradatro.android.activities;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;

class SettingsActivity$7$2
  implements DradatroAlertDialog.NegativeButtonClickListener
{
  final SettingsActivity$7 listener;

  SettingsActivity$7$2(SettingsActivity$7 paramListener)
  {
    this.listener = paramListener;
  }

  @Override
  public void onClicked(DradatroAlertDialog paramDradatroAlertDialog)
  {
    paramDradatroAlertDialog.close();
  }
}
