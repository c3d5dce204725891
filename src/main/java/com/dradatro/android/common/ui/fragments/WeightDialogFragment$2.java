package com.dradatro.android.common.ui.fragments;

import android.content.DialogInterface;

class WeightDialogFragment$2
  implements DialogInterface.OnClickListener
{
  final WeightDialogFragment fragment;

  WeightDialogFragment$2(WeightDialogFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * Reports the neutral button to the callbacks, if any are set.
   */
  public void onClick(DialogInterface dialog, int which)
  {
    if (this.fragment.callbacks != null)
      this.fragment.callbacks.onNeutralClicked();
  }
}
