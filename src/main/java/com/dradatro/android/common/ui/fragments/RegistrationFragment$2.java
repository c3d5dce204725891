package com.dradatro.android.common.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.dradatro.android.common.ui.activities.ChangeAvatarActivity;

class RegistrationFragment$2
  implements View.OnClickListener
{
  final RegistrationFragment fragment;

  RegistrationFragment$2(RegistrationFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * Requests code 128, which onActivityResult matches to read "photoPath".
   */
  public void onClick(View view)
  {
    Intent changePhotoIntent = new Intent(this.fragment.getActivity(), ChangeAvatarActivity.class);
    this.fragment.startActivityForResult(changePhotoIntent, 128);
  }
}
