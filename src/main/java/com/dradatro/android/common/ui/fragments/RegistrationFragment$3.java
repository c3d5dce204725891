package com.dradatro.android.common.ui.fragments;

import android.view.View;

class RegistrationFragment$3
  implements View.OnClickListener
{
  final RegistrationFragment fragment;

  RegistrationFragment$3(RegistrationFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * Shows the current dialog, which may have been recreated with a stored birthday.
   */
  public void onClick(View view)
  {
    this.fragment.birthdayPicker.show();
  }
}
