package com.dradatro.android.common.ui.fragments;

import android.content.DialogInterface;

class WeightDialogFragment$1
  implements DialogInterface.OnClickListener
{
  final WeightDialogFragment fragment;

  WeightDialogFragment$1(WeightDialogFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * Ignored when no callbacks are set.
   */
  public void onClick(DialogInterface dialog, int which)
  {
    if (this.fragment.callbacks != null)
    {
      WeightDialogFragment.Callbacks callbacks = this.fragment.callbacks;
      float weight;
      // the callback always receives kg
      if (this.fragment.metric)
        weight = this.fragment.integerPicker.getValue() + this.fragment.decimalPicker.getValue() / 10.0F;
      else
        weight = (this.fragment.integerPicker.getValue() + this.fragment.decimalPicker.getValue() / 10.0F) / 2.2046F;
      callbacks.onWeightSet(weight);
    }
  }
}
