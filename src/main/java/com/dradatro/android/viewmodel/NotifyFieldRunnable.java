/*
 * Fires a change notification for one observable when run, so a notification can be handed to a
 * Handler or executor as a task.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.binding.FocusObservable;

class NotifyFieldRunnable
  implements Runnable
{
  final CurrentSessionViewModel viewModel;
  final FocusObservable field;

  NotifyFieldRunnable(CurrentSessionViewModel viewModel, FocusObservable field)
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
