/*
 * Positive-button handler for the About dialog; it only dismisses the dialog it was clicked in.
 */
package com.dradatro.android.activities;

import android.content.DialogInterface;

class SettingsAboutDismissListener
  implements DialogInterface.OnClickListener
{
  final SettingsAboutClickListener listener;

  SettingsAboutDismissListener(SettingsAboutClickListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
