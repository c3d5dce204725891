/*
 * Connects the views of the session-detail graphs layout to fields of a
 * SessionDetailGraphsFragment through ButterKnife, and clears them again. bind looks up each view
 * by resource id under the given source, casts it where the field needs a narrower type, and
 * stores it on the target. unbind sets every one of those fields back to null. bind needs a source
 * that already contains every listed id, and the fields hold views only between bind and unbind.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.charting.ChartView;

/**
 * The binder writes straight into the target's fields, so the type bound admits subclasses too,
 * and every bound field must be reachable from this package rather than private.
 */
public class SessionDetailGraphsFragment$$ViewBinder<T extends SessionDetailGraphsFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup goes through findRequiredView, which throws with the quoted field description
     * when the id is absent. One missing view therefore stops binding partway, with the earlier
     * fields set and the later ones still unset.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // castView converts the found view to the type of the receiving field; a view of another
        // class makes it throw with the same description at bind time instead of failing later.
        view = finder.findRequiredView(source, R.id.fragment_session_detail_graphs_graph, "field 'chartView'");
        target.chartView = finder.castView(view, R.id.fragment_session_detail_graphs_graph, "field 'chartView'");
        // Containers like this one are stored as the plain View from the lookup with no cast, so
        // this field offers only View methods.
        view = finder.findRequiredView(source, R.id.fragment_session_detail_graphs_graph_container, "field 'chartViewContainer'");
        target.chartViewContainer = view;
        view = finder.findRequiredView(source, R.id.fragment_session_detail_graphs_value_card_title, "field 'shownValuesTitle'");
        target.shownValuesTitle = finder.castView(view, R.id.fragment_session_detail_graphs_value_card_title, "field 'shownValuesTitle'");
        view = finder.findRequiredView(source, R.id.fragment_session_detail_graphs_top_value_pace_container, "field 'tilePaceContainer'");
        target.tilePaceContainer = view;
        view = finder.findRequiredView(source, R.id.fragment_session_detail_graphs_pace_value, "field 'tilePace'");
        target.tilePace = finder.castView(view, R.id.fragment_session_detail_graphs_pace_value, "field 'tilePace'");
        view = finder.findRequiredView(source, R.id.fragment_session_detail_graphs_pace_title, "field 'tilePaceTitle'");
        target.tilePaceTitle = finder.castView(view, R.id.fragment_session_detail_graphs_pace_title, "field 'tilePaceTitle'");
        view = finder.findRequiredView(source, R.id.fragment_session_detail_graphs_top_value_speed_container, "field 'tileSpeedContainer'");
        target.tileSpeedContainer = view;
        view = finder.findRequiredView(source, R.id.fragment_session_detail_graphs_speed_value, "field 'tileSpeed'");
        target.tileSpeed = finder.castView(view, R.id.fragment_session_detail_graphs_speed_value, "field 'tileSpeed'");
        view = finder.findRequiredView(source, R.id.fragment_session_detail_graphs_speed_title, "field 'tileSpeedTitle'");
        target.tileSpeedTitle = finder.castView(view, R.id.fragment_session_detail_graphs_speed_title, "field 'tileSpeedTitle'");
        view = finder.findRequiredView(source, R.id.fragment_session_detail_graphs_speed_unit, "field 'tileSpeedUnit'");
        target.tileSpeedUnit = finder.castView(view, R.id.fragment_session_detail_graphs_speed_unit, "field 'tileSpeedUnit'");
        view = finder.findRequiredView(source, R.id.fragment_session_detail_graphs_elevation_value, "field 'tileElevation'");
        target.tileElevation = finder.castView(view, R.id.fragment_session_detail_graphs_elevation_value, "field 'tileElevation'");
        view = finder.findRequiredView(source, R.id.fragment_session_detail_graphs_elevation_title, "field 'tileElevationTitle'");
        target.tileElevationTitle = finder.castView(view, R.id.fragment_session_detail_graphs_elevation_title, "field 'tileElevationTitle'");
        view = finder.findRequiredView(source, R.id.fragment_session_detail_graphs_elevation_unit, "field 'tileElevationUnit'");
        target.tileElevationUnit = finder.castView(view, R.id.fragment_session_detail_graphs_elevation_unit, "field 'tileElevationUnit'");
        view = finder.findRequiredView(source, R.id.fragment_session_detail_graphs_heartrate_value, "field 'tileHeartRate'");
        target.tileHeartRate = finder.castView(view, R.id.fragment_session_detail_graphs_heartrate_value, "field 'tileHeartRate'");
        view = finder.findRequiredView(source, R.id.fragment_session_detail_graphs_heartrate_title, "field 'tileHeartRateTitle'");
        target.tileHeartRateTitle = finder.castView(view, R.id.fragment_session_detail_graphs_heartrate_title, "field 'tileHeartRateTitle'");
        // The split_table_header ids are searched under the same source as the graph views, so
        // that header must already be part of this view tree when bind runs.
        view = finder.findRequiredView(source, R.id.split_table_header_split_value_chooser, "field 'splitValueChooser'");
        target.splitValueChooser = view;
        view = finder.findRequiredView(source, R.id.split_table_header_unit_chooser, "field 'splitUnitChooser'");
        target.splitUnitChooser = view;
        view = finder.findRequiredView(source, R.id.split_table_header_split_type_chooser, "field 'splitTypeChooser'");
        target.splitTypeChooser = view;
        view = finder.findRequiredView(source, R.id.split_table_header_split_value_chooser_text, "field 'splitValueChooserText'");
        target.splitValueChooserText = finder.castView(view, R.id.split_table_header_split_value_chooser_text, "field 'splitValueChooserText'");
        view = finder.findRequiredView(source, R.id.split_table_header_unit_chooser_text, "field 'splitUnitChooserText'");
        target.splitUnitChooserText = finder.castView(view, R.id.split_table_header_unit_chooser_text, "field 'splitUnitChooserText'");
        view = finder.findRequiredView(source, R.id.split_table_header_split_type_chooser_text, "field 'splitTypeChooserText'");
        target.splitTypeChooserText = finder.castView(view, R.id.split_table_header_split_type_chooser_text, "field 'splitTypeChooserText'");
        // The third tile and its divider line are kept uncast like the containers; code reading
        // these fields sees only View methods.
        view = finder.findRequiredView(source, R.id.fragment_session_detail_graphs_3rd_tile_line, "field 'thirdTileLine'");
        target.thirdTileLine = view;
        view = finder.findRequiredView(source, R.id.fragment_session_detail_graphs_3rd_tile, "field 'thirdTile'");
        target.thirdTile = view;
        // progressBar is also stored without a cast, so its field is a plain View rather than a
        // narrower widget type.
        view = finder.findRequiredView(source, R.id.fragment_session_detail_graphs_progressbar, "field 'progressBar'");
        target.progressBar = view;
    }

    /**
     * Clearing each field drops the fragment's references to the views, so a discarded view tree
     * can be garbage-collected while the fragment lives on. Any use of these fields after unbind
     * reads null until bind runs again.
     */
    @Override public void unbind(T target) {
        target.chartView = null;
        target.chartViewContainer = null;
        target.shownValuesTitle = null;
        target.tilePaceContainer = null;
        target.tilePace = null;
        target.tilePaceTitle = null;
        target.tileSpeedContainer = null;
        target.tileSpeed = null;
        target.tileSpeedTitle = null;
        target.tileSpeedUnit = null;
        target.tileElevation = null;
        target.tileElevationTitle = null;
        target.tileElevationUnit = null;
        target.tileHeartRate = null;
        target.tileHeartRateTitle = null;
        target.splitValueChooser = null;
        target.splitUnitChooser = null;
        target.splitTypeChooser = null;
        target.splitValueChooserText = null;
        target.splitUnitChooserText = null;
        target.splitTypeChooserText = null;
        target.thirdTileLine = null;
        target.thirdTile = null;
        target.progressBar = null;
    }
}
