/*
 * Workout type holder that resets related view model state every time a new type is set.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.data.WorkoutType.Type;

import minezo.binding.Observable;

import java.util.Collection;

class WorkoutTypeObservable extends Observable<Type> {
	final CurrentSessionViewModel viewModel;

	WorkoutTypeObservable(CurrentSessionViewModel currentSessionViewModel, Class type, Type initialType) {
		super(type, initialType);
		this.viewModel = currentSessionViewModel;
	}

	@Override
	protected void doSetValue(Type type, Collection<Object> collection) {
		// After storing the type, sub-type data always resets to null and -1, and each
		// type-specific model is cleared unless the new type is its own: route for Route, interval
		// workout for Interval, story run flag for StoryRunning.
		super.doSetValue(type, collection);
		this.viewModel.workoutSubType.set(null);
		this.viewModel.workoutSubTypeData1.set(Float.valueOf(-1.0f));
		this.viewModel.workoutSubTypeData2.set(Integer.valueOf(-1));
		if (Type.Route != type) {
			this.viewModel.routeViewModel.set(null);
		}
		if (Type.Interval != type) {
			this.viewModel.workout.set(null);
		}
		if (Type.StoryRun != type) {
			this.viewModel.storyRunActive.set(Boolean.valueOf(false));
		}
	}
}
