package com.dradatro.android.common.util;

import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.layout.Dialogs;

/**
 * Shows the Twitter error dialog; built on the UI thread by its caller.
 */
class SharingHelper$2$1
  implements Runnable
{
  final SharingHelper$2 outer;

  SharingHelper$2$1(SharingHelper$2 outer)
  {
    this.outer = outer;
  }

  @Override
  public void run()
  {
    // The message string is formatted with one argument, itself a resource string.
    String message = this.outer.helper.activity.getString(R.string.t, new Object[] { this.outer.helper.activity.getString(R.string.bN) });
    Dialogs.showDialog(this.outer.helper.activity, Dialogs.createSimpleDialog(this.outer.helper.activity, this.outer.helper.activity.getString(R.string.u), message, this.outer.helper.activity.getString(R.string.ae)));
  }
}
