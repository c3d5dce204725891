/*
 * Installs a route view model on CurrentSessionViewModel. A non-null route also sets the workout
 * type to Route and switches the tiles to their route layout, while null only clears the route.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.data.WorkoutType;

class SetRouteViewModelRunnable
  implements Runnable
{
  final CurrentSessionViewModel viewModel;
  final RouteViewModel routeModel;

  SetRouteViewModelRunnable(CurrentSessionViewModel viewModel, RouteViewModel routeModel)
  {
    this.viewModel = viewModel;
    this.routeModel = routeModel;
  }

  @Override
  public void run()
  {
    this.viewModel.routeViewModel.set(this.routeModel);
    if (this.routeModel != null)
    {
      this.viewModel.workoutType.set(WorkoutType.Type.Route);
      this.viewModel.setRouteTiles();
    }
  }
}
