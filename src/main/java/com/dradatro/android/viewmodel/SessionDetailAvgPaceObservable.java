/*
 * Computes an average pace as a dependent value by dividing a duration by a distance counted in
 * thousands.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.util.DradatroUtils;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class SessionDetailAvgPaceObservable
  extends DependentObservable<Float>
{
  SessionDetailAvgPaceObservable(HistoryViewModel.SessionDetailViewModel viewModel, Class valueType, IObservable... dependents)
  {
    super(valueType, dependents);
  }
  
  @Override
  public Float calculateValue(Object... args)
    throws Exception
  {
    float result = 0.0F;
    if (DradatroUtils.isValidInput(args))
    {
      // args[0] must carry a Long and args[1] an Integer, in that order, or the casts throw.
      Long duration = (Long)args[0];
      Integer distance = (Integer)args[1];
      // duration per kilometer, 0 when no distance was covered
      if (distance.intValue() != 0) {
        // Float division keeps fractions: 1800000 over 5000 gives 1800000 / 5.0 = 360000.
        result = (float)duration.longValue() / (distance.intValue() / 1000.0F);
      }
    }
    return Float.valueOf(result);
  }
}
