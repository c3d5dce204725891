/*
 * Builds the display label for a session's workout type from up to four dependent values: type,
 * subtype and two subtype data values. Goal workouts combine the type text and goal text, routes
 * prefer the view model's route name, and every other type uses the plain type string.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.mountainbike.pro.R;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class SessionDetailWorkoutTypeStringObservable
  extends DependentObservable<String>
{
  final HistoryViewModel.SessionDetailViewModel viewModel;
  
  SessionDetailWorkoutTypeStringObservable(HistoryViewModel.SessionDetailViewModel viewModel, Class valueType, IObservable... dependents)
  {
    super(valueType, dependents);
    this.viewModel = viewModel;
  }
  
  @Override
  public String calculateValue(Object... args)
    throws Exception
  {
    String workoutTypeString;
    if ((args != null) && (args.length > 0))
    {
      WorkoutType type = new WorkoutType();
      // Each argument is optional: a missing, null or wrongly typed entry is skipped and that part
      // is not set on the WorkoutType.
      if ((args[0] != null) && ((args[0] instanceof Integer))) {
        type.setWorkoutType(WorkoutType.Type.getType((Integer)args[0]));
      }
      if ((args.length > 1) && (args[1] != null) && ((args[1] instanceof Integer))) {
        type.setSubType(WorkoutType.SubType.getSubType((Integer)args[1]));
      }
      if ((args.length > 2) && (args[2] != null) && ((args[2] instanceof Float))) {
        type.setSubTypeData1((Float)args[2]);
      }
      if ((args.length > 3) && (args[3] != null) && ((args[3] instanceof Integer))) {
        type.setSubTypeData2((Integer)args[3]);
      }
      if (type.getWorkoutType() == WorkoutType.Type.WorkoutWithGoal) {
        // For example, a goal workout yields the type text, then ": ", then the goal text.
        workoutTypeString = type.getWorkoutTypeString(viewModel.context) + ": " + type.getWorkoutString(viewModel.context);
      } else if (type.getWorkoutType() == WorkoutType.Type.Route) {
        // An empty or unset route name falls back to the route string resource, fetched through
        // the static HistoryViewModel.activity rather than viewModel.context.
        if ((viewModel.routeName != null) && (viewModel.routeName.get() != null) && (viewModel.routeName.get().length() > 0)) {
          workoutTypeString = viewModel.routeName.get();
        } else {
          workoutTypeString = HistoryViewModel.activity.getString(R.string.route);
        }
      } else {
        workoutTypeString = type.getWorkoutTypeString(viewModel.context);
      }
    }
    else
    {
      // An empty or null argument list gives an empty label.
      workoutTypeString = "";
    }
    return workoutTypeString;
  }
}
