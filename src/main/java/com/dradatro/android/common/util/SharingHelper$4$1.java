package com.dradatro.android.common.util;

import com.dradatro.android.common.ui.layout.Dialogs;

/**
 * Shows the info dialog for a failed Facebook login.
 */
class SharingHelper$4$1
  implements Runnable
{
  final SharingHelper$4 outer;

  SharingHelper$4$1(SharingHelper$4 outer)
  {
    this.outer = outer;
  }

  @Override
  public void run()
  {
    Dialogs.showInfoDialog(this.outer.helper.activity);
  }
}
