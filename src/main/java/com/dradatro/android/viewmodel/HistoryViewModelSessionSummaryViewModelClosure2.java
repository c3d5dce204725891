package com.dradatro.android.viewmodel;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

/**
 * Wraps the first argument's text in parentheses, for example 5 becomes "(5)".
 */
class HistoryViewModelSessionSummaryViewModelClosure2
  extends DependentObservable<String>
{
  HistoryViewModelSessionSummaryViewModelClosure2(HistoryViewModel.SessionSummaryViewModel viewModel, Class valueType, IObservable... dependents)
  {
    super(valueType, dependents);
  }
  
  @Override
  public String calculateValue(Object... args)
    throws Exception
  {
    return "(" + args[0].toString() + ")";
  }
}
