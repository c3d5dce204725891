/*
 * Looks up each heart-rate screen view by resource id inside the given source and stores it in the
 * matching public field of a SessionDetailRateFragment, then clears those same fields again on
 * unbind. bind must run after the layout holding all fifteen ids has been inflated, because every
 * lookup is required. unbind is the counterpart that drops the references, so the fragment holds
 * no views once its view hierarchy is gone. Click listeners for the zone percentage views are not
 * attached here; the fragment wires them itself after binding.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.common.ui.view.PieChartView;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.HeartRateZonePercentageView;
import com.dradatro.android.ui.HrZoneGraphView;
import com.dradatro.android.ui.ValueImageView;

public class SessionDetailRateFragment$$ViewBinder<T extends SessionDetailRateFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView fetches the view from source and fails if the id
   * is absent, then castView converts it to the field's declared type. The quoted text names the
   * field, so a failure points at the right declaration. The order between fields does not matter,
   * since each lookup is independent of the others.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_session_detail_heartrate_avg, "field 'avgHeartRateTextView'");
    target.avgHeartRateTextView = finder.castView(view, R.id.fragment_session_detail_heartrate_avg, "field 'avgHeartRateTextView'");
    view = finder.findRequiredView(source, R.id.fragment_session_detail_heartrate_max, "field 'maxHeartRateTextView'");
    target.maxHeartRateTextView = finder.castView(view, R.id.fragment_session_detail_heartrate_max, "field 'maxHeartRateTextView'");
    // The view at this id must be a PieChartView; a layout that puts a different view class here
    // fails during binding rather than later, when the fragment sets the pie listener.
    view = finder.findRequiredView(source, R.id.fragment_session_detail_heartrate_pie, "field 'pieChartView'");
    target.pieChartView = finder.castView(view, R.id.fragment_session_detail_heartrate_pie, "field 'pieChartView'");
    view = finder.findRequiredView(source, R.id.fragment_session_detail_heartrate_zone_name, "field 'hrZoneNameTextView'");
    target.hrZoneNameTextView = finder.castView(view, R.id.fragment_session_detail_heartrate_zone_name, "field 'hrZoneNameTextView'");
    view = finder.findRequiredView(source, R.id.fragment_session_detail_heartrate_zone_value, "field 'hrZoneValueTextView'");
    target.hrZoneValueTextView = finder.castView(view, R.id.fragment_session_detail_heartrate_zone_value, "field 'hrZoneValueTextView'");
    view = finder.findRequiredView(source, R.id.fragment_session_detail_heartrate_zone_label, "field 'hrZoneLabelTextView'");
    target.hrZoneLabelTextView = finder.castView(view, R.id.fragment_session_detail_heartrate_zone_label, "field 'hrZoneLabelTextView'");
    // Six percentage views, the below-zone one and zones one to five, are bound in the same order
    // the fragment later puts them into its percentageViews array.
    view = finder.findRequiredView(source, R.id.fragment_session_detail_heartrate_zone_below_percentage, "field 'hrZonePercentage0TextView'");
    target.hrZonePercentage0TextView = finder.castView(view, R.id.fragment_session_detail_heartrate_zone_below_percentage, "field 'hrZonePercentage0TextView'");
    view = finder.findRequiredView(source, R.id.fragment_session_detail_heartrate_zone_1_percentage, "field 'hrZonePercentage1TextView'");
    target.hrZonePercentage1TextView = finder.castView(view, R.id.fragment_session_detail_heartrate_zone_1_percentage, "field 'hrZonePercentage1TextView'");
    view = finder.findRequiredView(source, R.id.fragment_session_detail_heartrate_zone_2_percentage, "field 'hrZonePercentage2TextView'");
    target.hrZonePercentage2TextView = finder.castView(view, R.id.fragment_session_detail_heartrate_zone_2_percentage, "field 'hrZonePercentage2TextView'");
    view = finder.findRequiredView(source, R.id.fragment_session_detail_heartrate_zone_3_percentage, "field 'hrZonePercentage3TextView'");
    target.hrZonePercentage3TextView = finder.castView(view, R.id.fragment_session_detail_heartrate_zone_3_percentage, "field 'hrZonePercentage3TextView'");
    view = finder.findRequiredView(source, R.id.fragment_session_detail_heartrate_zone_4_percentage, "field 'hrZonePercentage4TextView'");
    target.hrZonePercentage4TextView = finder.castView(view, R.id.fragment_session_detail_heartrate_zone_4_percentage, "field 'hrZonePercentage4TextView'");
    view = finder.findRequiredView(source, R.id.fragment_session_detail_heartrate_zone_5_percentage, "field 'hrZonePercentage5TextView'");
    target.hrZonePercentage5TextView = finder.castView(view, R.id.fragment_session_detail_heartrate_zone_5_percentage, "field 'hrZonePercentage5TextView'");
    // castView takes its target type from the field, so the view at this id must be an
    // HrZoneGraphView for the fragment's later setListener call to work.
    view = finder.findRequiredView(source, R.id.fragment_session_detail_heartrate_graph, "field 'graph'");
    target.graph = finder.castView(view, R.id.fragment_session_detail_heartrate_graph, "field 'graph'");
    // The two ValueImageView icons are bound like the text views; each id must exist and hold that
    // view type.
    view = finder.findRequiredView(source, R.id.fragment_session_detail_rate_ic_max, "field 'iconMax'");
    target.iconMax = finder.castView(view, R.id.fragment_session_detail_rate_ic_max, "field 'iconMax'");
    view = finder.findRequiredView(source, R.id.fragment_session_detail_rate_ic_avg, "field 'iconAvg'");
    target.iconAvg = finder.castView(view, R.id.fragment_session_detail_rate_ic_avg, "field 'iconAvg'");
  }

  /**
   * Sets every field bound above back to null, including those the fragment keeps using after
   * binding, so any call reaching the fragment after unbind would find null views. The fragment
   * triggers this from onDestroyView through ButterKnife.unbind.
   */
  @Override public void unbind(T target) {
    target.avgHeartRateTextView = null;
    target.maxHeartRateTextView = null;
    target.pieChartView = null;
    target.hrZoneNameTextView = null;
    target.hrZoneValueTextView = null;
    target.hrZoneLabelTextView = null;
    target.hrZonePercentage0TextView = null;
    target.hrZonePercentage1TextView = null;
    target.hrZonePercentage2TextView = null;
    target.hrZonePercentage3TextView = null;
    target.hrZonePercentage4TextView = null;
    target.hrZonePercentage5TextView = null;
    target.graph = null;
    target.iconMax = null;
    target.iconAvg = null;
  }
}
