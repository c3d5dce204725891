package com.dradatro.android.common.util;

import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.layout.Dialogs;

/**
 * Shows the same error dialog as the Twitter listener, for direct posting to the UI thread.
 */
class SharingHelper$3
  implements Runnable
{
  final SharingHelper helper;

  SharingHelper$3(SharingHelper helper)
  {
    this.helper = helper;
  }

  @Override
  public void run()
  {
    String message = this.helper.activity.getString(R.string.t, new Object[] { this.helper.activity.getString(R.string.bN) });
    Dialogs.showDialog(this.helper.activity, Dialogs.createSimpleDialog(this.helper.activity, this.helper.activity.getString(R.string.u), message, this.helper.activity.getString(R.string.ae)));
  }
}
