/*
 * A DependentObservable that derives a session's average speed from its duration and distance
 * values by calling ComputationUtil.getSpeedKmh.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.util.ComputationUtil;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

/**
 * Speed in km/h from duration (args[0]) and distance (args[1], converted to float).
 */
class SessionDetailAvgSpeedObservable
  extends DependentObservable<Float>
{
  SessionDetailAvgSpeedObservable(HistoryViewModel.SessionDetailViewModel viewModel, Class valueType, IObservable... dependents)
  {
    super(valueType, dependents);
  }
  
  @Override
  public Float calculateValue(Object... args)
    throws Exception
  {
    Long duration = (Long)args[0];
    // Distance is passed first even though it is args[1]. Both values are unboxed without a null
    // check, so a null duration or distance throws.
    return ComputationUtil.getSpeedKmh((float)((Integer)args[1]).intValue(), duration.longValue());
  }
}
