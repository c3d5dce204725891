/*
 * Wraps a CurrentSessionViewModel.UpdateUiDelegate so that its refreshUI call can be handed on as
 * a Runnable; the view model reference is stored, but run never reads it.
 */
package com.dradatro.android.viewmodel;

class RefreshDelegateUiRunnable
  implements Runnable
{
  final CurrentSessionViewModel viewModel;
  final CurrentSessionViewModel.UpdateUiDelegate delegate;

  RefreshDelegateUiRunnable(CurrentSessionViewModel viewModel, CurrentSessionViewModel.UpdateUiDelegate delegate)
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
