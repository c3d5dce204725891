/*
 * Turns an integer flag from the first dependent value into a Boolean.
 */
package com.dradatro.android.viewmodel;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class SessionDetailMetricObservable
  extends DependentObservable<Boolean>
{
  SessionDetailMetricObservable(HistoryViewModel.SessionDetailViewModel viewModel, Class valueType, IObservable... dependents)
  {
    super(valueType, dependents);
  }
  
  @Override
  public Boolean calculateValue(Object... args)
    throws Exception
  {
    // Only exactly 1 yields true; 0, 2 or any other number yields false, and a null first argument
    // fails on unboxing.
    return Boolean.valueOf(((Integer)args[0]).intValue() == 1);
  }
}
