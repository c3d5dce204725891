/*
 * Positive-button handler for the About dialog; it only dismisses the dialog it was clicked in.
 */
package com.dradatro.android.activities;

import android.content.DialogInterface;

class SettingsActivity$5$1
  implements DialogInterface.OnClickListener
{
  final SettingsActivity$5 listener;

  SettingsActivity$5$1(SettingsActivity$5 paramListener)
  {
    this.listener = paramListener;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
