/*
 * Yields true when the first dependency value, an Integer, equals 1, and false for any other
 * number.
 */
package com.dradatro.android.viewmodel;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class CurrentSessionMetricObservable extends DependentObservable<Boolean>
{
  final CurrentSessionViewModel viewModel;

  CurrentSessionMetricObservable(CurrentSessionViewModel viewModel, Class type, IObservable... dependencies)
  {
    super(type, dependencies);
    this.viewModel = viewModel;
  }

  @Override
  public Boolean calculateValue(Object... values)
    throws Exception
  {
    // A null or non-Integer first value throws from the cast or the unboxing instead of yielding
    // false.
    int value = ((Integer)values[0]).intValue();
    boolean isOne = false;
    if (value == 1)
      isOne = true;
    return Boolean.valueOf(isOne);
  }
}
