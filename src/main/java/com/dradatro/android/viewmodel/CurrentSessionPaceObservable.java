/*
 * Current pace from the speed given as first dependency value: 3600000 divided by that speed, e.g.
 * 12 gives 300000.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.binding.FocusDependentObservable;

import minezo.binding.IObservable;

class CurrentSessionPaceObservable extends FocusDependentObservable<Float>
{
  final CurrentSessionViewModel viewModel;

  CurrentSessionPaceObservable(CurrentSessionViewModel viewModel, Class type, IObservable... dependencies)
  {
    super(type, dependencies);
    this.viewModel = viewModel;
  }

  @Override
  public Float calculateValue(Object... values)
    throws Exception
  {
    // The int cast truncates, so any speed below 1, such as 0.5, gives 0 instead of a very large
    // pace.
    if ((int)((Float)values[0]).floatValue() == 0)
      return Float.valueOf(0.0F);
    return Float.valueOf(3600000.0F / ((Float)values[0]).floatValue());
  }
}
