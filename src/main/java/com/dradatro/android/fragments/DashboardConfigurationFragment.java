package com.dradatro.android.fragments;

import android.os.Bundle;

import com.dradatro.android.fragments.bolt.BoltDashboardConfigurationFragment;
import com.dradatro.android.util.DashboardTileHelper;

/**
 * Tile picker of the session screen's dashboard: the grid of BoltDashboardConfigurationFragment,
 * opened for one dashboard tile (zero-based index) with that tile's current metric highlighted.
 * The host receives picks through BoltDashboardConfigurationFragment.OnTileClickListener.
 */
public class DashboardConfigurationFragment extends BoltDashboardConfigurationFragment {

    private static final String ARGUMENT_TILE_INDEX = "tileIndex";

    private int tileIndex;

    public static DashboardConfigurationFragment newInstance(int tileIndex) {
        DashboardConfigurationFragment fragment = new DashboardConfigurationFragment();
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_TILE_INDEX, tileIndex);
        fragment.setArguments(args);
        fragment.setTileIndex(tileIndex);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(ARGUMENT_TILE_INDEX)) {
            setTileIndex(getArguments().getInt(ARGUMENT_TILE_INDEX));
        }
    }

    /** Switches the picker to another dashboard tile and highlights that tile's metric. */
    public void setTileIndex(int tileIndex) {
        this.tileIndex = tileIndex;
        if (getArguments() != null) {
            getArguments().putInt(ARGUMENT_TILE_INDEX, tileIndex);
        }
        String key = getTileKey();
        setSelectedTile(key != null ? DashboardTileHelper.getTileByKey(key) : null);
    }

    public int getTileIndex() {
        return tileIndex;
    }

    /** The settings key of the edited tile, or null for a tile without a stored metric. */
    public String getTileKey() {
        String[] keys = DashboardTileHelper.activeTileKeys;
        return tileIndex >= 0 && tileIndex < keys.length ? keys[tileIndex] : null;
    }
}
