package com.dradatro.android.common.util;

import com.dradatro.android.common.ui.layout.Dialogs;

/**
 * Shows the info dialog; meant to be posted to the UI thread.
 */
class SharingHelper$5
  implements Runnable
{
  final SharingHelper helper;

  SharingHelper$5(SharingHelper helper)
  {
    this.helper = helper;
  }

  @Override
  public void run()
  {
    Dialogs.showInfoDialog(this.helper.activity);
  }
}
