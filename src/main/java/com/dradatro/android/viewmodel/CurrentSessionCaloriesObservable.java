/*
 * Calories of the current session, worked out from average speed, duration, weight, sport type and
 * gender while the distance grows past caloriesDistance. The figure only rises: caloriesOld on the
 * model keeps the highest estimate and is returned when a new one is lower or the distance has not
 * moved. Any exception is logged and gives null.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.binding.FocusDependentObservable;
import com.dradatro.android.common.util.ComputationUtil;
import com.dradatro.android.common.util.debug.Log;

import minezo.binding.IObservable;

class CurrentSessionCaloriesObservable extends FocusDependentObservable<Integer>
{
  final CurrentSessionViewModel viewModel;

  CurrentSessionCaloriesObservable(CurrentSessionViewModel viewModel, Class type, IObservable... dependencies)
  {
    super(type, dependencies);
    this.viewModel = viewModel;
  }

  @Override
  public Integer calculateValue(Object... values)
    throws Exception
  {
    Integer result;
    try
    {
      if ((this.viewModel.isIndoorSession) && ("lifeFitness".equals(this.viewModel.indoorSessionProvider)))
      {
        // indoor sessions from this provider deliver calories themselves, keep the current value
        setDirty(false);
        // The stored value is kept as it is, and a null stored value reads as 0.
        Integer current = get();
        result = current != null ? current.intValue() : 0;
      }
      else if (this.viewModel.caloriesDistance < this.viewModel.distance.get().floatValue())
      {
        float weight = this.viewModel.settings.getUserSettings().weight.get().floatValue();
        boolean isMale = this.viewModel.settings.getUserSettings().gender.get().equalsIgnoreCase("m");
        // A null first value stores the current distance as caloriesDistance and returns 0, so
        // later calls take the last branch until the distance grows past it.
        if (values[0] != null)
        {
          int calories = ComputationUtil.calculateCalories(this.viewModel.avgSpeed.get().floatValue(), this.viewModel.duration.get().longValue(), weight, this.viewModel.sportType.get().intValue(), isMale);
          // E.g. caloriesOld 120 and a new estimate of 118 return 120, while 125 replaces it.
          if (calories > this.viewModel.caloriesOld)
          {
            this.viewModel.caloriesOld = calories;
            result = calories;
          }
          else
          {
            result = this.viewModel.caloriesOld;
          }
        }
        else
        {
          this.viewModel.caloriesDistance = this.viewModel.distance.get().floatValue();
          result = 0;
        }
      }
      else
      {
        result = this.viewModel.caloriesOld;
      }
    }
    catch (Exception exception)
    {
      Log.error("dradatro", "currentSessionViewModel::constructor, calories::caluclatevalue", exception);
      result = null;
    }
    return result;
  }
}
