/*
 * Decides whether a session has extra info to show. The result is true when the temperature
 * differs from -300, the note is non-empty, or feeling, weather or surface is nonzero. The args
 * are ignored, and each value is read straight from the detail view model.
 */
package com.dradatro.android.viewmodel;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class SessionDetailShowInfosObservable
  extends DependentObservable<Boolean>
{
  final HistoryViewModel.SessionDetailViewModel viewModel;
  
  SessionDetailShowInfosObservable(HistoryViewModel.SessionDetailViewModel viewModel, Class valueType, IObservable... dependents)
  {
    super(valueType, dependents);
    this.viewModel = viewModel;
  }
  
  @Override
  public Boolean calculateValue(Object... args)
    throws Exception
  {
    // true as soon as any additional session info has been entered
    if (viewModel.temperature.get().floatValue() != -300.0F) {
      return Boolean.valueOf(true);
    }
    // A null or empty note counts as no note.
    if ((viewModel.note.get() != null) && (!viewModel.note.get().equals(""))) {
      return Boolean.valueOf(true);
    }
    // Feeling, weather and surface count as unset at 0. Each is unboxed, so a null value throws
    // instead of returning false.
    if (viewModel.feeling.get().intValue() != 0) {
      return Boolean.valueOf(true);
    }
    if (viewModel.weather.get().intValue() != 0) {
      return Boolean.valueOf(true);
    }
    if (viewModel.surface.get().intValue() != 0) {
      return Boolean.valueOf(true);
    }
    return Boolean.valueOf(false);
  }
}
