/*
 * Readable label of the current sport type. The first dependency value, an Integer sport type id,
 * is turned into text by the sport type helper with the model's activity.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.data.SportType;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class CurrentSessionSportTypeStringObservable extends DependentObservable<String>
{
  final CurrentSessionViewModel viewModel;

  CurrentSessionSportTypeStringObservable(CurrentSessionViewModel viewModel, Class type, IObservable... dependencies)
  {
    super(type, dependencies);
    this.viewModel = viewModel;
  }

  @Override
  public String calculateValue(Object... values)
    throws Exception
  {
    // A first value that is not an Integer fails the cast and throws out of calculateValue.
    return SportType.getSportTypeLabel(this.viewModel.activity, ((Integer)values[0]).intValue());
  }
}
