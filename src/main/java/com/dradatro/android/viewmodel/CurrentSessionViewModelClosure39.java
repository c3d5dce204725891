package com.dradatro.android.viewmodel;

/**
 * Runnable that runs a delegate's refreshUI.
 */
class CurrentSessionViewModelClosure39
  implements Runnable
{
  final CurrentSessionViewModel viewModel;
  final CurrentSessionViewModel.UpdateUiDelegate delegate;

  CurrentSessionViewModelClosure39(CurrentSessionViewModel viewModel, CurrentSessionViewModel.UpdateUiDelegate delegate)
  {
    this.viewModel = viewModel;
    this.delegate = delegate;
  }

  @Override
  public void run()
  {
    this.delegate.refreshUI();
  }
}
