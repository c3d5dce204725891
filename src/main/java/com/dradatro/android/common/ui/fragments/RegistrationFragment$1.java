package com.dradatro.android.common.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.dradatro.android.common.termsofservice.TermsOfServiceActivity;

/**
 * Opens the terms of service screen.
 */
class RegistrationFragment$1
  implements View.OnClickListener
{
  final RegistrationFragment fragment;

  RegistrationFragment$1(RegistrationFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent(this.fragment.getActivity(), TermsOfServiceActivity.class);
    this.fragment.startActivity(intent);
  }
}
