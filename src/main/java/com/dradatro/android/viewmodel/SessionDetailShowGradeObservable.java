/*
 * Decides whether the grade display applies by reading two view model observables directly rather
 * than the dependent arguments.
 */
package com.dradatro.android.viewmodel;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class SessionDetailShowGradeObservable
  extends DependentObservable<Boolean>
{
  final HistoryViewModel.SessionDetailViewModel viewModel;
  
  SessionDetailShowGradeObservable(HistoryViewModel.SessionDetailViewModel viewModel, Class valueType, IObservable... dependents)
  {
    super(valueType, dependents);
    this.viewModel = viewModel;
  }
  
  @Override
  public Boolean calculateValue(Object... args)
    throws Exception
  {
    // True only when isGradientAvailable is 1 and isGradeFeatureAvailable is true; either being
    // null throws on unboxing.
    return Boolean.valueOf((viewModel.isGradientAvailable.get().intValue() == 1) && (viewModel.isGradeFeatureAvailable.get().booleanValue()));
  }
}
