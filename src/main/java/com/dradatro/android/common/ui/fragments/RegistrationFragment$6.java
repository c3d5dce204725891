package com.dradatro.android.common.ui.fragments;

import android.view.View;

class RegistrationFragment$6
  implements View.OnClickListener
{
  final RegistrationFragment fragment;

  RegistrationFragment$6(RegistrationFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * Marks female as chosen and repaints both gender options.
   */
  public void onClick(View view)
  {
    this.fragment.male = Boolean.valueOf(false);
    this.fragment.updateGenderColors();
  }
}
