/*
 * A DependentObservable that turns a sport type id into its label through
 * SportType.getSportTypeLabel, using the detail view model's context.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.data.SportType;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

/**
 * Label text for the sport type id given as the first argument.
 */
class SessionDetailSportTypeStringObservable
  extends DependentObservable<String>
{
  final HistoryViewModel.SessionDetailViewModel viewModel;
  
  SessionDetailSportTypeStringObservable(HistoryViewModel.SessionDetailViewModel viewModel, Class valueType, IObservable... dependents)
  {
    super(valueType, dependents);
    this.viewModel = viewModel;
  }
  
  @Override
  public String calculateValue(Object... args)
    throws Exception
  {
    // The id is unboxed from args[0], so a null or non-Integer value throws instead of yielding a
    // label.
    return SportType.getSportTypeLabel(viewModel.context, ((Integer)args[0]).intValue());
  }
}
