/*
 * Tile observable whose value is the first dependency value, cast to TileViewModel and passed on
 * unchanged.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.binding.TileDependentObservable;

import minezo.binding.DependentObservable;

class PassThroughTileObservable extends TileDependentObservable
{
  final CurrentSessionViewModel viewModel;

  PassThroughTileObservable(CurrentSessionViewModel viewModel, CurrentSessionViewModel.TileViewModel tileViewModel, String name, CurrentSessionViewModel.Tile tile, DependentObservable... dependencies)
  {
    super(tileViewModel, name, tile, dependencies);
    this.viewModel = viewModel;
  }

  @Override
  public CurrentSessionViewModel.TileViewModel calculateValue(Object... values)
    throws Exception
  {
    // A first value of any other type throws ClassCastException; null passes through as null.
    return (CurrentSessionViewModel.TileViewModel)values[0];
  }
}
