/*
 * Positive-button handler for the About dialog; it only dismisses the dialog it was clicked in.
 */
package com.dradatro.android.activities;

import android.content.DialogInterface;

class SettingsAboutDismissListener
  implements DialogInterface.OnClickListener
{
  final SettingsAboutClickListener listener;

  SettingsAboutDismissListener(SettingsAboutClickListener paramListener)
  {
    this.listener = paramListener;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
