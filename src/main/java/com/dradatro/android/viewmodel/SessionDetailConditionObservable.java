/*
 * Passes the first dependent value through unchanged as an Integer; the view model argument is not
 * kept.
 */
package com.dradatro.android.viewmodel;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class SessionDetailConditionObservable
  extends DependentObservable<Integer>
{
  SessionDetailConditionObservable(HistoryViewModel.SessionDetailViewModel viewModel, Class valueType, IObservable... dependents)
  {
    super(valueType, dependents);
  }
  
  @Override
  public Integer calculateValue(Object... args)
    throws Exception
  {
    // Only args[0] is read; a non-Integer there throws ClassCastException.
    return (Integer)args[0];
  }
}
