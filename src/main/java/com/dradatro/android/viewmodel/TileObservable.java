/*
 * Tile observable whose computed value is simply the first dependency's value, cast to
 * TileViewModel.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.binding.TileDependentObservable;
import com.dradatro.android.viewmodel.CurrentSessionViewModel.Tile;
import com.dradatro.android.viewmodel.CurrentSessionViewModel.TileViewModel;

import minezo.binding.DependentObservable;

class TileObservable extends TileDependentObservable {
	final CurrentSessionViewModel viewModel;

	TileObservable(CurrentSessionViewModel currentSessionViewModel, TileViewModel tileViewModel, String key, Tile tile,
			DependentObservable... dependents) {
		super(tileViewModel, key, tile, dependents);
		this.viewModel = currentSessionViewModel;
	}

	@Override
	public TileViewModel calculateValue(Object... values) throws Exception {
		// Requires at least one dependent whose value is a TileViewModel; otherwise the index or
		// the cast throws, which calculateValue declares.
		return (TileViewModel) values[0];
	}
}
