/*
 * Connects the grade-zone layout to SessionDetailGradientFragment. bind fills its two pie charts
 * and nineteen text views from the view tree passed as source, and unbind nulls the same
 * twenty-one fields. The fragment calls bind from onCreateView and unbind from onDestroyView, so
 * its display code may touch these fields only between those two calls. No click listeners are
 * attached, because every view here is only written to by the fragment.
 */
package com.dradatro.android.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.layout.PieChartView;
import com.dradatro.android.mountainbike.pro.R;

public class SessionDetailGradientFragment$$ViewBinder<T extends SessionDetailGradientFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required. A view missing from the layout, or one of the wrong class, makes the
   * Finder throw with the quoted field name, leaving the earlier fields set and the later ones
   * null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup and then cast into its field.
    View view;
    // The time chart comes first. Its three duration text views follow in uphill, flat, downhill
    // order.
    view = finder.findRequiredView(source, R.id.fragment_grade_zones_piechart_time, "field 'gradeZonesPiechartTime'");
    target.gradeZonesPiechartTime = finder.<PieChartView>castView(view, R.id.fragment_grade_zones_piechart_time, "field 'gradeZonesPiechartTime'");
    view = finder.findRequiredView(source, R.id.fragment_grade_zones_textview_time_uphill, "field 'textViewTimeUphill'");
    target.textViewTimeUphill = finder.<TextView>castView(view, R.id.fragment_grade_zones_textview_time_uphill, "field 'textViewTimeUphill'");
    view = finder.findRequiredView(source, R.id.fragment_grade_zones_textview_time_flat, "field 'textViewTimeFlat'");
    target.textViewTimeFlat = finder.<TextView>castView(view, R.id.fragment_grade_zones_textview_time_flat, "field 'textViewTimeFlat'");
    view = finder.findRequiredView(source, R.id.fragment_grade_zones_textview_time_downhill, "field 'textViewTimeDownhill'");
    target.textViewTimeDownhill = finder.<TextView>castView(view, R.id.fragment_grade_zones_textview_time_downhill, "field 'textViewTimeDownhill'");
    // The distance chart follows. Each distance value here has its own unit view, unlike the time
    // values.
    view = finder.findRequiredView(source, R.id.fragment_grade_zones_piechart_distance, "field 'gradeZonesPiechartDistance'");
    target.gradeZonesPiechartDistance = finder.<PieChartView>castView(view, R.id.fragment_grade_zones_piechart_distance, "field 'gradeZonesPiechartDistance'");
    view = finder.findRequiredView(source, R.id.fragment_grade_zones_textview_distance_uphill, "field 'textViewDistanceUphill'");
    target.textViewDistanceUphill = finder.<TextView>castView(view, R.id.fragment_grade_zones_textview_distance_uphill, "field 'textViewDistanceUphill'");
    // Unit views are separate from the number views so the fragment can switch the label between
    // kilometres and miles without reformatting the value.
    view = finder.findRequiredView(source, R.id.fragment_grade_zones_textview_distance_uphill_unit, "field 'textViewDistanceUphillUnit'");
    target.textViewDistanceUphillUnit = finder.<TextView>castView(view, R.id.fragment_grade_zones_textview_distance_uphill_unit, "field 'textViewDistanceUphillUnit'");
    view = finder.findRequiredView(source, R.id.fragment_grade_zones_textview_distance_flat, "field 'textViewDistanceFlat'");
    target.textViewDistanceFlat = finder.<TextView>castView(view, R.id.fragment_grade_zones_textview_distance_flat, "field 'textViewDistanceFlat'");
    view = finder.findRequiredView(source, R.id.fragment_grade_zones_textview_distance_flat_unit, "field 'textViewDistanceFlatUnit'");
    target.textViewDistanceFlatUnit = finder.<TextView>castView(view, R.id.fragment_grade_zones_textview_distance_flat_unit, "field 'textViewDistanceFlatUnit'");
    view = finder.findRequiredView(source, R.id.fragment_grade_zones_textview_distance_downhill, "field 'textViewDistanceDownhill'");
    target.textViewDistanceDownhill = finder.<TextView>castView(view, R.id.fragment_grade_zones_textview_distance_downhill, "field 'textViewDistanceDownhill'");
    view = finder.findRequiredView(source, R.id.fragment_grade_zones_textview_distance_downhill_unit, "field 'textViewDistanceDownhillUnit'");
    target.textViewDistanceDownhillUnit = finder.<TextView>castView(view, R.id.fragment_grade_zones_textview_distance_downhill_unit, "field 'textViewDistanceDownhillUnit'");
    // Average and maximum gradient exist only for uphill and downhill; there is no flat pair.
    view = finder.findRequiredView(source, R.id.fragment_grade_zones_textview_uphill_avg, "field 'textViewUphillAvg'");
    target.textViewUphillAvg = finder.<TextView>castView(view, R.id.fragment_grade_zones_textview_uphill_avg, "field 'textViewUphillAvg'");
    view = finder.findRequiredView(source, R.id.fragment_grade_zones_textview_uphill_max, "field 'textViewUphillMax'");
    target.textViewUphillMax = finder.<TextView>castView(view, R.id.fragment_grade_zones_textview_uphill_max, "field 'textViewUphillMax'");
    view = finder.findRequiredView(source, R.id.fragment_grade_zones_textview_downhill_avg, "field 'textViewDownhillAvg'");
    target.textViewDownhillAvg = finder.<TextView>castView(view, R.id.fragment_grade_zones_textview_downhill_avg, "field 'textViewDownhillAvg'");
    view = finder.findRequiredView(source, R.id.fragment_grade_zones_textview_downhill_max, "field 'textViewDownhillMax'");
    target.textViewDownhillMax = finder.<TextView>castView(view, R.id.fragment_grade_zones_textview_downhill_max, "field 'textViewDownhillMax'");
    // Percent views come in two groups of three, time first and then distance. Their ids use
    // "down" where the other ids use "downhill".
    view = finder.findRequiredView(source, R.id.fragment_grade_zones_textview_time_uphill_percent, "field 'textViewTimeUphillPercent'");
    target.textViewTimeUphillPercent = finder.<TextView>castView(view, R.id.fragment_grade_zones_textview_time_uphill_percent, "field 'textViewTimeUphillPercent'");
    view = finder.findRequiredView(source, R.id.fragment_grade_zones_textview_time_flat_percent, "field 'textViewTimeFlatPercent'");
    target.textViewTimeFlatPercent = finder.<TextView>castView(view, R.id.fragment_grade_zones_textview_time_flat_percent, "field 'textViewTimeFlatPercent'");
    view = finder.findRequiredView(source, R.id.fragment_grade_zones_textview_time_down_percent, "field 'textViewTimeDownPercent'");
    target.textViewTimeDownPercent = finder.<TextView>castView(view, R.id.fragment_grade_zones_textview_time_down_percent, "field 'textViewTimeDownPercent'");
    view = finder.findRequiredView(source, R.id.fragment_grade_zones_textview_distance_uphill_percent, "field 'textViewDistanceUphillPercent'");
    target.textViewDistanceUphillPercent = finder.<TextView>castView(view, R.id.fragment_grade_zones_textview_distance_uphill_percent, "field 'textViewDistanceUphillPercent'");
    view = finder.findRequiredView(source, R.id.fragment_grade_zones_textview_distance_flat_percent, "field 'textViewDistanceFlatPercent'");
    target.textViewDistanceFlatPercent = finder.<TextView>castView(view, R.id.fragment_grade_zones_textview_distance_flat_percent, "field 'textViewDistanceFlatPercent'");
    view = finder.findRequiredView(source, R.id.fragment_grade_zones_textview_distance_down_percent, "field 'textViewDistanceDownPercent'");
    target.textViewDistanceDownPercent = finder.<TextView>castView(view, R.id.fragment_grade_zones_textview_distance_down_percent, "field 'textViewDistanceDownPercent'");
  }

  /**
   * Clears every field set in bind, so a view that outlives the fragment's view is not kept
   * reachable through the fragment.
   */
  @Override public void unbind(T target) {
    // The fields are cleared in the same order they are bound. Keeping the two lists aligned makes
    // a field missing on one side easy to spot.
    target.gradeZonesPiechartTime = null;
    target.textViewTimeUphill = null;
    target.textViewTimeFlat = null;
    target.textViewTimeDownhill = null;
    target.gradeZonesPiechartDistance = null;
    target.textViewDistanceUphill = null;
    target.textViewDistanceUphillUnit = null;
    target.textViewDistanceFlat = null;
    target.textViewDistanceFlatUnit = null;
    target.textViewDistanceDownhill = null;
    target.textViewDistanceDownhillUnit = null;
    target.textViewUphillAvg = null;
    target.textViewUphillMax = null;
    target.textViewDownhillAvg = null;
    target.textViewDownhillMax = null;
    target.textViewTimeUphillPercent = null;
    target.textViewTimeFlatPercent = null;
    target.textViewTimeDownPercent = null;
    target.textViewDistanceUphillPercent = null;
    target.textViewDistanceFlatPercent = null;
    target.textViewDistanceDownPercent = null;
  }
}
