/*
 * Holds the selected workout type and, on every set, clears the session state that belongs to
 * other types.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.data.WorkoutType;

import minezo.binding.Observable;

import java.util.Collection;

class CurrentSessionWorkoutTypeObservable extends Observable<WorkoutType.Type>
{
  final CurrentSessionViewModel viewModel;

  CurrentSessionWorkoutTypeObservable(CurrentSessionViewModel viewModel, Class type, WorkoutType.Type initialType)
  {
    super(type, initialType);
    this.viewModel = viewModel;
  }

  @Override
  protected void doSetValue(WorkoutType.Type workoutType, Collection<Object> initiators)
  {
    super.doSetValue(workoutType, initiators);
    // The sub type and its two data values go back to null, -1 and -1 on every set, even when the
    // same type is set again.
    this.viewModel.workoutSubType.set(null);
    this.viewModel.workoutSubTypeData1.set(Float.valueOf(-1.0F));
    this.viewModel.workoutSubTypeData2.set(Integer.valueOf(-1));
    // Route, interval workout and story run state survive only when the new type is their own;
    // e.g. setting Interval clears the route and the story run but keeps the workout.
    if (WorkoutType.Type.Route != workoutType)
      this.viewModel.routeViewModel.set(null);
    if (WorkoutType.Type.Interval != workoutType)
      this.viewModel.workout.set(null);
    if (WorkoutType.Type.StoryRun != workoutType)
      this.viewModel.storyRunActive.set(Boolean.valueOf(false));
  }
}
