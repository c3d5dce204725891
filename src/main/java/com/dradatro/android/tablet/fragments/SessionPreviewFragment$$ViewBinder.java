/*
 * Finds the preview fragment's twenty-two required views in the inflated layout by id and stores
 * them in the target's fields; unbind sets the same fields back to null. Seventeen are cast to
 * ImageView, TextView or GradientView, and the other five are kept as plain View, so for those
 * only presence is checked. bind has to run on a hierarchy holding every id, because an absent or
 * wrongly typed view stops the binding with an error naming its field, and the fields bound before
 * it stay set.
 */
package com.dradatro.android.tablet.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.layout.GradientView;
import com.dradatro.android.mountainbike.pro.R;

public class SessionPreviewFragment$$ViewBinder<T extends SessionPreviewFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step looks a view up in source and then casts it; the description string is only used to
   * label the error when the lookup or the cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for every lookup; the steps are independent, so their order only decides
    // which missing view is reported first.
    View view;
    view = finder.findRequiredView(source, R.id.fragment_session_preview_snapshot, "field 'snapshot'");
    target.snapshot = finder.<ImageView>castView(view, R.id.fragment_session_preview_snapshot, "field 'snapshot'");
    view = finder.findRequiredView(source, R.id.fragment_session_preview_header, "field 'headerView'");
    // The header is kept as a plain View, so no cast is made and any view type with this id is
    // accepted.
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.fragment_session_preview_date, "field 'date'");
    target.date = finder.<TextView>castView(view, R.id.fragment_session_preview_date, "field 'date'");
    // The share button and the action buttons that follow are bound as ImageView, so each id must
    // name an ImageView or a subclass of it.
    view = finder.findRequiredView(source, R.id.fragment_session_preview_action_share, "field 'actionShare'");
    target.actionShare = finder.<ImageView>castView(view, R.id.fragment_session_preview_action_share, "field 'actionShare'");
    view = finder.findRequiredView(source, R.id.fragment_session_preview_footer, "field 'footerView'");
    target.footerView = view;
    view = finder.findRequiredView(source, R.id.fragment_session_preview_sporttype, "field 'sportType'");
    target.sportType = finder.<ImageView>castView(view, R.id.fragment_session_preview_sporttype, "field 'sportType'");
    view = finder.findRequiredView(source, R.id.fragment_session_preview_stats, "field 'stats'");
    target.stats = finder.<TextView>castView(view, R.id.fragment_session_preview_stats, "field 'stats'");
    view = finder.findRequiredView(source, R.id.fragment_session_preview_workout, "field 'workout'");
    target.workout = finder.<TextView>castView(view, R.id.fragment_session_preview_workout, "field 'workout'");
    view = finder.findRequiredView(source, R.id.fragment_session_preview_actions, "field 'actions'");
    // The actions container is a plain View like the header and footer; only its presence is
    // required.
    target.actions = view;
    view = finder.findRequiredView(source, R.id.fragment_session_preview_action_map_type, "field 'actionMapType'");
    target.actionMapType = finder.<ImageView>castView(view, R.id.fragment_session_preview_action_map_type, "field 'actionMapType'");
    view = finder.findRequiredView(source, R.id.fragment_session_preview_action_colored_trace, "field 'actionColoredTrace'");
    target.actionColoredTrace = finder.<ImageView>castView(view, R.id.fragment_session_preview_action_colored_trace, "field 'actionColoredTrace'");
    view = finder.findRequiredView(source, R.id.fragment_session_preview_action_distance_marker, "field 'actionDistanceMarker'");
    target.actionDistanceMarker = finder.<ImageView>castView(view, R.id.fragment_session_preview_action_distance_marker, "field 'actionDistanceMarker'");
    view = finder.findRequiredView(source, R.id.fragment_session_preview_action_fit_to_trace, "field 'actionFitToTrace'");
    target.actionFitToTrace = finder.<ImageView>castView(view, R.id.fragment_session_preview_action_fit_to_trace, "field 'actionFitToTrace'");
    view = finder.findRequiredView(source, R.id.fragment_session_preview_action_expand, "field 'actionExpand'");
    target.actionExpand = finder.<ImageView>castView(view, R.id.fragment_session_preview_action_expand, "field 'actionExpand'");
    view = finder.findRequiredView(source, R.id.fragment_session_preview_action_download, "field 'actionDownload'");
    target.actionDownload = finder.<ImageView>castView(view, R.id.fragment_session_preview_action_download, "field 'actionDownload'");
    // The legend is kept as a plain View; its value, label and gradient views are bound as
    // separate fields below.
    view = finder.findRequiredView(source, R.id.fragment_session_preview_colored_trace_legend, "field 'coloredTraceLegend'");
    target.coloredTraceLegend = view;
    view = finder.findRequiredView(source, R.id.fragment_session_preview_colored_trace_value_from, "field 'coloredTraceValueFrom'");
    target.coloredTraceValueFrom = finder.<TextView>castView(view, R.id.fragment_session_preview_colored_trace_value_from, "field 'coloredTraceValueFrom'");
    view = finder.findRequiredView(source, R.id.fragment_session_preview_colored_trace_label, "field 'coloredTraceLabel'");
    target.coloredTraceLabel = finder.<TextView>castView(view, R.id.fragment_session_preview_colored_trace_label, "field 'coloredTraceLabel'");
    view = finder.findRequiredView(source, R.id.fragment_session_preview_colored_trace_value_to, "field 'coloredTraceValueTo'");
    target.coloredTraceValueTo = finder.<TextView>castView(view, R.id.fragment_session_preview_colored_trace_value_to, "field 'coloredTraceValueTo'");
    // The gradient must be a GradientView, the only custom view type in this binder.
    view = finder.findRequiredView(source, R.id.fragment_session_preview_colored_trace_gradient, "field 'coloredTraceGradient'");
    target.coloredTraceGradient = finder.<GradientView>castView(view, R.id.fragment_session_preview_colored_trace_gradient, "field 'coloredTraceGradient'");
    // The loading indicator is a plain View, so any widget type with this id fits.
    view = finder.findRequiredView(source, R.id.fragment_session_preview_loading_indicator, "field 'loadingIndicator'");
    target.loadingIndicator = view;
    // Error message is the last lookup, so every other field is already set when this one is
    // checked.
    view = finder.findRequiredView(source, R.id.fragment_session_preview_map_error_message, "field 'errorMessage'");
    target.errorMessage = finder.<TextView>castView(view, R.id.fragment_session_preview_map_error_message, "field 'errorMessage'");
  }

  /**
   * Clears all twenty-two fields in the order bind set them, so the fragment drops its references
   * to the old hierarchy; the views themselves are left unchanged and any field read afterwards is
   * null.
   */
  @Override public void unbind(T target) {
    target.snapshot = null;
    target.headerView = null;
    target.date = null;
    target.actionShare = null;
    target.footerView = null;
    target.sportType = null;
    target.stats = null;
    target.workout = null;
    target.actions = null;
    target.actionMapType = null;
    target.actionColoredTrace = null;
    target.actionDistanceMarker = null;
    target.actionFitToTrace = null;
    target.actionExpand = null;
    target.actionDownload = null;
    target.coloredTraceLegend = null;
    target.coloredTraceValueFrom = null;
    target.coloredTraceLabel = null;
    target.coloredTraceValueTo = null;
    target.coloredTraceGradient = null;
    target.loadingIndicator = null;
    target.errorMessage = null;
  }
}
