/*
 * Builds a two-row, horizontally scrolling grid of every dashboard tile that the project
 * configuration offers, and lets the user pick one. Tiles supported by the current session's sport
 * type come first and unsupported ones are grayed out. Locked feature tiles get a badge and either
 * no click handler or a shortcut to heart rate settings. The selection is held in selectedTile and
 * changes through setSelectedTile or a tile tap. updateSelectedTile then restyles every tile and
 * can scroll the chosen one to the middle. Selections and the done button are reported to the host
 * activity or parent fragment found in onAttach.
 */
package com.dradatro.android.fragments.bolt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.SettingsActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.fragments.settings.HeartRatePreferenceFragment;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.smartwatch.TileHelper;
import com.dradatro.android.ui.ValueImageView;
import com.dradatro.android.util.DashboardTileHelper;

import java.util.ArrayList;

public class BoltDashboardConfigurationFragment extends BaseFragment {

    public static final String ARGUMENT_SELECTED_TILE = "selectedTile";

    private LinearLayout gridRow1;
    private LinearLayout gridRow2;
    private HorizontalScrollView scrollView;
    /**
     * Tile whose grid item is drawn highlighted; it is matched by identity against each item's
     * view tag.
     */
    private TileHelper.Tile selectedTile;
    /**
     * Tiles in display order after the sort in onCreateView; a tile's index decides its row and
     * column in the grid.
     */
    private ArrayList<TileHelper.Tile> tiles = new ArrayList<>();
    /**
     * Becomes true once onCreateView has filled both rows, so setSelectedTile knows whether there
     * are item views to restyle.
     */
    private boolean isInitialized = false;

    /**
     * Receives selections and the done event; it is null while detached or when no host implements
     * the interface, so every call to it is guarded.
     */
    private OnTileClickListener listener;

    /**
     * Returns a fragment with an empty argument bundle, so getArguments is never null for
     * instances made here.
     */
    public static BoltDashboardConfigurationFragment newInstance() {
        BoltDashboardConfigurationFragment fragment = new BoltDashboardConfigurationFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The activity wins when both it and the parent fragment implement the interface; if
        // neither does, listener stays null and taps only restyle the grid.
        if (getActivity() instanceof OnTileClickListener) {
            listener = (OnTileClickListener) getActivity();
        } else if (getParentFragment() instanceof OnTileClickListener) {
            listener = (OnTileClickListener) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so that no tap or done press reaches a host that is going away.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_dashboard_configuration_bolt, container, false);

        scrollView = (HorizontalScrollView) fragmentView.findViewById(R.id.fragment_dashboard_configuration_bolt_scroll);
        gridRow1 = (LinearLayout) fragmentView.findViewById(R.id.fragment_dashboard_configuration_bolt_row_1);
        gridRow2 = (LinearLayout) fragmentView.findViewById(R.id.fragment_dashboard_configuration_bolt_row_2);

        fragmentView.findViewById(R.id.fragment_dashboard_configuration_bolt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTileSelectionFinished();
                }
            }
        });

        // populate the grid with items, supported tiles first

        final DradatroConfiguration projectConfig = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();

        // Each supported tile is inserted at the front and each unsupported one is appended, so
        // supported tiles end up in reverse of the configured order; configured A (supported), B
        // (unsupported), C (supported) becomes C, A, B.
        tiles.clear();
        for (final TileHelper.Tile tile : projectConfig.getAllAvailableTiles()) {
            int addIndex = DashboardTileHelper.isTileSupported(CurrentSessionModel.getInstance().sportType.get(), tile) ? 0 : tiles.size();
            tiles.add(addIndex, tile);
        }

        // Even indices go to the top row and odd ones to the bottom, so the grid fills column by
        // column; with C, A, B the first column is C over A and the second holds B alone.
        for (int i = 0; i < tiles.size(); i++) {

            if (i % 2 == 0) {
                gridRow1.addView(getGridItem(tiles.get(i), gridRow1));
            } else {
                gridRow2.addView(getGridItem(tiles.get(i), gridRow2));
            }
        }

        // Posted so it runs after layout, when the scroll view and the items have real widths and
        // positions to center on.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                updateSelectedTile(true); // scroll to currently set tile
            }
        });

        isInitialized = true;

        return fragmentView;
    }

    public void setSelectedTile(TileHelper.Tile tile) {
        selectedTile = tile;

        // Before onCreateView the tile is only stored; the runnable posted there styles the grid
        // and scrolls to it later.
        if (isInitialized) {
            updateSelectedTile(true);
        }
    }

    private View getGridItem(final TileHelper.Tile tile, ViewGroup root) {

        final View tileView = LayoutInflater.from(getActivity()).inflate(R.layout.grid_item_tile, root, false);
        // The tag links the view back to its tile, which updateSelectedTile and updateTileStyle
        // compare against selectedTile.
        tileView.setTag(tile);

        ((TextView) tileView.findViewById(R.id.grid_item_tile_title)).setText(DashboardTileHelper.getTileName(tile, getActivity()));
        ((ValueImageView) tileView.findViewById(R.id.grid_item_tile_icon)).setValueIcon(DashboardTileHelper.getTileIcon(tile));
        ((ValueImageView) tileView.findViewById(R.id.grid_item_tile_icon)).setOverlayType(DashboardTileHelper.getTileSlot(tile));

        // Unsupported tiles get a gray container background and supported ones have any background
        // cleared, so recycled styling cannot carry over.
        if (!DashboardTileHelper.isTileSupported(CurrentSessionModel.getInstance().sportType.get(), tile)) {
            tileView.findViewById(R.id.grid_item_tile_container).setBackgroundColor(Color.GRAY);
        } else {
            tileView.findViewById(R.id.grid_item_tile_container).setBackground(null);
        }

        tileView.findViewById(R.id.grid_item_tile_pro_badge).setVisibility(shouldShowProBadge(tile) ? View.VISIBLE : View.GONE);

        tileView.setOnClickListener(getOnClickListener(tile));

        return tileView;
    }

    /**
     * Returns true only for the heart rate, cadence and gradient tile pairs, each when its own
     * feature is locked; every other tile never gets a badge.
     */
    private boolean shouldShowProBadge(final TileHelper.Tile tile) {
        boolean result = false;
        final DradatroConfiguration projectConfig = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();

        switch (tile) {
            case avgHeartRate:
            case heartRate:
                // in case of HR Zones only show the badge if the feature is not unlocked
                if (!projectConfig.isHeartRateFeatureUnlocked()) {
                    result = true;
                }
                break;
            case cadence:
            case avgCadence:
                // in case of cadence only show the badge if the feature is not unlocked
                if (!projectConfig.isCadenceFeatureUnlocked()) {
                    result = true;
                }
                break;
            case gradient:
            case rateOfClimb:
                // in case of gradient only show the badge if the feature is not unlocked
                if (!projectConfig.isGradientFeatureUnlocked()) {
                    result = true;
                }
                break;
            default:
                // never display a badge for all other tiles.
                break;
        }

        return result;
    }

    /**
     * Picks the tap behavior for one tile; a null result means the grid item is given no click
     * handler.
     */
    private View.OnClickListener getOnClickListener(final TileHelper.Tile tile) {
        View.OnClickListener listener;
        final DradatroConfiguration projectConfig = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();

        switch (tile) {
            case avgHeartRate:
            case heartRate:
                // in case of hr zones feature not unlocked - take the user to settings screen
                if (!projectConfig.isHeartRateFeatureUnlocked()) {
                    // While the heart rate feature is locked, a tap opens the heart rate settings
                    // screen, but only when no session is being recorded.
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!CurrentSessionModel.getInstance().isRecording()) {
                                Intent settingsIntent = SettingsActivity.createIntentForFragment(getActivity(),
                                        HeartRatePreferenceFragment.class);
                                startActivity(settingsIntent);
                            }
                        }
                    };
                    break;
                }
            case gradient:
            case rateOfClimb:
                // in case of gradient feature not unlocked - return no listener, the tile is not clickable
                if ((tile == TileHelper.Tile.gradient || tile == TileHelper.Tile.rateOfClimb)
                        && !projectConfig.isGradientFeatureUnlocked()) {
                    listener = null;
                    break;
                }
            case cadence:
            case avgCadence:
                // in case of cadence feature not unlocked - return no listener, the tile is not clickable
                if ((tile == TileHelper.Tile.cadence || tile == TileHelper.Tile.avgCadence)
                        && !projectConfig.isCadenceFeatureUnlocked()) {
                    listener = null;
                    break;
                }
            default:
                // all unlocked tiles behave the same way
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Taps on tiles that the current sport type does not support are ignored,
                        // leaving the selection and the host untouched.
                        if (!DashboardTileHelper.isTileSupported(CurrentSessionModel.getInstance().sportType.get(), tile)) {
                            return;
                        }

                        // mark the new tile as selected
                        selectedTile = tile;

                        // restyle all tiles
                        updateSelectedTile(false);

                        // inform the delegate that a new tile was selected
                        if (BoltDashboardConfigurationFragment.this.listener != null) {
                            // The field is qualified because the local variable named listener in
                            // the enclosing method shadows it.
                            BoltDashboardConfigurationFragment.this.listener.onTileSelected(selectedTile);
                        }
                    }
                };
        }


        return listener;
    }

    /**
     * Restyles every tile in both rows and, when asked, scrolls so that the selected tile's center
     * lines up with the scroll view's center.
     */
    private void updateSelectedTile(boolean scrollToTile) {
        int center = scrollView.getWidth() >> 1;
        int selectedTileCenter = 0;

        // The rows are null until onCreateView has run, and then there is nothing to style or
        // scroll to.
        if (gridRow1 == null || gridRow2 == null) {
            return;
        }

        for (int i = 0; i < gridRow1.getChildCount(); i++) {
            View child = gridRow1.getChildAt(i);
            updateTileStyle(child);

            // If the tile appears more than once, the last match in row order sets the scroll
            // target.
            if (child.getTag() == selectedTile) {
                selectedTileCenter = child.getLeft() + (child.getWidth() >> 1);
            }
        }

        for (int i = 0; i < gridRow2.getChildCount(); i++) {
            View child = gridRow2.getChildAt(i);

            updateTileStyle(child);

            if (child.getTag() == selectedTile) {
                selectedTileCenter = child.getLeft() + (child.getWidth() >> 1);
            }
        }

        if (scrollToTile) {
            // With a 1000 px wide scroll view (center 500) and a selected tile at left 1200 with
            // width 200, the tile center is 1300 and the target is 800; if no tile matches, the
            // target is negative, toward the start.
            int target = selectedTileCenter - center;

            scrollView.smoothScrollTo(target, 0);
        }
    }

    private void updateTileStyle(View child) {
        Activity activity = getActivity();

        // getResources needs the fragment to be attached, so styling is skipped while detached or
        // finishing and the tiles keep their previous look.
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }

        int primaryBold = getResources().getColor(R.color.primary);
        int primaryLight = getResources().getColor(R.color.text_color_primary_enabled);
        ValueImageView icon = (ValueImageView) child.findViewById(R.id.grid_item_tile_icon);
        TextView title = (TextView) child.findViewById(R.id.grid_item_tile_title);

        // The selected tile gets the full primary color, a reset overlay and full opacity; all
        // others get the lighter text color at 40 percent opacity.
        if (child.getTag() == selectedTile) {
            icon.setValueIconColor(primaryBold);
            icon.resetOverlayColor();
            icon.setAlpha(1f);
            title.setTextColor(primaryBold);
            title.setAlpha(1f);
        } else {
            icon.setValueIconColor(primaryLight);
            icon.setOverlayColor(primaryLight);
            icon.setAlpha(0.4f);
            title.setTextColor(primaryLight);
            title.setAlpha(0.4f);
        }
    }

    /**
     * onTileSelected fires on every accepted tap and onTileSelectionFinished fires when the done
     * button is pressed.
     */
    public interface OnTileClickListener {
        void onTileSelected(TileHelper.Tile newSelectedTile);

        void onTileSelectionFinished();
    }
}
