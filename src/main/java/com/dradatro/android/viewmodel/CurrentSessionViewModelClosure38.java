package com.dradatro.android.viewmodel;

import com.dradatro.android.binding.FocusObservable;

/**
 * Runnable that re-notifies one given field.
 */
class CurrentSessionViewModelClosure38
  implements Runnable
{
  final CurrentSessionViewModel viewModel;
  final FocusObservable field;

  CurrentSessionViewModelClosure38(CurrentSessionViewModel viewModel, FocusObservable field)
  {
    this.viewModel = viewModel;
    this.field = field;
  }

  @Override
  public void run()
  {
    this.field.notifyChanged();
  }
}
