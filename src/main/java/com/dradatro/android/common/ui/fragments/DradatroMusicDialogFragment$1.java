package com.dradatro.android.common.ui.fragments;

import android.view.View;

import com.dradatro.android.common.ui.R;

class DradatroMusicDialogFragment$1
  implements View.OnClickListener
{
  final DradatroMusicDialogFragment fragment;

  DradatroMusicDialogFragment$1(DradatroMusicDialogFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * Listeners are optional; either button always dismisses the dialog, even without one.
   */
  public void onClick(View view)
  {
    if ((view.getId() == R.id.H) && (this.fragment.primaryListener != null))
      this.fragment.primaryListener.onClick(view);
    else if ((view.getId() == R.id.G) && (this.fragment.secondaryListener != null))
      this.fragment.secondaryListener.onClick(view);
    this.fragment.dismiss();
  }
}
