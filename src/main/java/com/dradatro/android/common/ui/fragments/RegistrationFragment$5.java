package com.dradatro.android.common.ui.fragments;

import android.view.View;

class RegistrationFragment$5
  implements View.OnClickListener
{
  final RegistrationFragment fragment;

  RegistrationFragment$5(RegistrationFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * Marks male as chosen and repaints both gender options.
   */
  public void onClick(View view)
  {
    this.fragment.male = Boolean.valueOf(true);
    this.fragment.updateGenderColors();
  }
}
