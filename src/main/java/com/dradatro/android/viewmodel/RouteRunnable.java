/*
 * Runnable that stores a route model in the view model and, when it is non-null, switches the
 * workout type to Route and sets up route tiles.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.data.WorkoutType;

class RouteRunnable implements Runnable {
	final CurrentSessionViewModel viewModel;
	final RouteViewModel routeModel;

	RouteRunnable(CurrentSessionViewModel currentSessionViewModel, RouteViewModel routeViewModel) {
		this.viewModel = currentSessionViewModel;
		this.routeModel = routeViewModel;
	}

	@Override
	public void run() {
		this.viewModel.routeViewModel.set(this.routeModel);
		if (this.routeModel != null) {
			this.viewModel.workoutType.set(WorkoutType.Type.Route);
			this.viewModel.setRouteTiles();
		}
	}
}
