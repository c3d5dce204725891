/*
 * Binds views from a layout to fields of a SessionPreviewFragment and later clears them. inject
 * looks up each resource id through the Finder against source, fails with IllegalStateException at
 * the first id that finds nothing, and otherwise casts the view and stores it in one fragment
 * field. reset sets those same twenty fields back to null. inject must run before the fragment
 * touches any of these fields, and after reset the fields are null until inject runs again.
 */
package com.dradatro.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import com.dradatro.android.layout.GradientView;
import com.dradatro.android.mountainbike.pro.R;

public class SessionPreviewFragment$$ViewInjector {
  /**
   * source is whatever the Finder searches, such as a view or an activity. Lookups run one at a
   * time in the order written, and each result is stored before the next lookup, so a failure
   * partway leaves the earlier fields set and the later ones untouched.
   */
  public static void inject(Views.Finder finder, final SessionPreviewFragment target, Object source) {
    // One local is reused for every lookup; it holds only the most recent result and is
    // overwritten each time.
    View view;
    view = finder.findById(source, R.id.fragment_session_preview_snapshot);
    if (view == null) {
      // A missing view is treated as an error rather than being skipped, so no field is ever left
      // silently null when inject returns normally.
      throw new IllegalStateException("Required view with id '2131296767' for field 'snapshot' was not found. If this field binding is optional add '@Optional'.");
    }
    // The cast is unchecked beyond the JVM's own check: if the layout puts a different widget type
    // under this id, a ClassCastException is thrown here instead of the IllegalStateException
    // above.
    target.snapshotView = (ImageView) view;
    view = finder.findById(source, R.id.fragment_session_preview_header);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296768' for field 'headerView' was not found. If this field binding is optional add '@Optional'.");
    }
    // The header is kept as a plain View with no cast, so any widget type under this id is
    // accepted.
    target.topPanel = view;
    view = finder.findById(source, R.id.fragment_session_preview_date);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296769' for field 'date' was not found. If this field binding is optional add '@Optional'.");
    }
    target.dateText = (TextView) view;
    view = finder.findById(source, R.id.fragment_session_preview_action_earthview);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296770' for field 'actionEarthView' was not found. If this field binding is optional add '@Optional'.");
    }
    // Each field is filled from whichever id is looked up just before it, and field names do not
    // mirror the ids: here the earth-view action id fills previousSessionButton, and the next
    // block fills nextSessionButton from the share id. Rebinding a field means changing its
    // findById call, not its name.
    target.previousSessionButton = (ImageView) view;
    view = finder.findById(source, R.id.fragment_session_preview_action_share);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296771' for field 'actionShare' was not found. If this field binding is optional add '@Optional'.");
    }
    target.nextSessionButton = (ImageView) view;
    view = finder.findById(source, R.id.fragment_session_preview_footer);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296783' for field 'footerView' was not found. If this field binding is optional add '@Optional'.");
    }
    // The footer, like the header, stays an untyped View.
    target.bottomPanel = view;
    view = finder.findById(source, R.id.fragment_session_preview_sporttype);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296784' for field 'sportType' was not found. If this field binding is optional add '@Optional'.");
    }
    target.sportTypeIcon = (ImageView) view;
    view = finder.findById(source, R.id.fragment_session_preview_stats);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296785' for field 'stats' was not found. If this field binding is optional add '@Optional'.");
    }
    target.durationDistanceText = (TextView) view;
    view = finder.findById(source, R.id.fragment_session_preview_workout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296786' for field 'workout' was not found. If this field binding is optional add '@Optional'.");
    }
    target.workoutTypeText = (TextView) view;
    view = finder.findById(source, R.id.fragment_session_preview_actions);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296777' for field 'actions' was not found. If this field binding is optional add '@Optional'.");
    }
    // The actions container is stored as colorLegendPanel, while the legend id further down fills
    // colorLegend; the two are separate views.
    target.colorLegendPanel = view;
    view = finder.findById(source, R.id.fragment_session_preview_action_map_type);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296778' for field 'actionMapType' was not found. If this field binding is optional add '@Optional'.");
    }
    target.mapTypeButton = (ImageView) view;
    view = finder.findById(source, R.id.fragment_session_preview_action_colored_trace);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296779' for field 'actionColoredTrace' was not found. If this field binding is optional add '@Optional'.");
    }
    target.traceOptionsButton = (ImageView) view;
    view = finder.findById(source, R.id.fragment_session_preview_action_distance_marker);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296780' for field 'actionDistanceMarker' was not found. If this field binding is optional add '@Optional'.");
    }
    target.trackZoomButton = (ImageView) view;
    view = finder.findById(source, R.id.fragment_session_preview_action_fit_to_trace);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296781' for field 'actionFitToTrace' was not found. If this field binding is optional add '@Optional'.");
    }
    target.mapRecenterButton = (ImageView) view;
    view = finder.findById(source, R.id.fragment_session_preview_action_expand);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296782' for field 'actionExpand' was not found. If this field binding is optional add '@Optional'.");
    }
    target.infoIcon = (ImageView) view;
    // The lookup order here does not follow the numeric order of the ids, because each lookup
    // stands alone and order only decides which exception a layout with several missing views
    // reports first.
    view = finder.findById(source, R.id.fragment_session_preview_colored_trace_legend);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296772' for field 'coloredTraceLegend' was not found. If this field binding is optional add '@Optional'.");
    }
    target.colorLegend = view;
    view = finder.findById(source, R.id.fragment_session_preview_colored_trace_value_from);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296774' for field 'coloredTraceValueFrom' was not found. If this field binding is optional add '@Optional'.");
    }
    target.secondaryValueText = (TextView) view;
    view = finder.findById(source, R.id.fragment_session_preview_colored_trace_label);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296775' for field 'coloredTraceLabel' was not found. If this field binding is optional add '@Optional'.");
    }
    target.colorValueText = (TextView) view;
    view = finder.findById(source, R.id.fragment_session_preview_colored_trace_value_to);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296776' for field 'coloredTraceValueTo' was not found. If this field binding is optional add '@Optional'.");
    }
    target.tertiaryValueText = (TextView) view;
    view = finder.findById(source, R.id.fragment_session_preview_colored_trace_gradient);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296773' for field 'coloredTraceGradient' was not found. If this field binding is optional add '@Optional'.");
    }
    // The last lookup needs the custom GradientView type, so the layout must use that class or a
    // subclass for this id.
    target.gradientView = (GradientView) view;
  }

  /**
   * Nulls every field that inject assigns and makes no Finder calls, so it also runs safely after
   * an inject that threw partway.
   */
  public static void reset(SessionPreviewFragment target) {
    // The order of these assignments does not matter, since each line only drops one reference.
    target.snapshotView = null;
    target.topPanel = null;
    target.dateText = null;
    target.previousSessionButton = null;
    target.nextSessionButton = null;
    target.bottomPanel = null;
    target.sportTypeIcon = null;
    target.durationDistanceText = null;
    target.workoutTypeText = null;
    target.colorLegendPanel = null;
    target.mapTypeButton = null;
    target.traceOptionsButton = null;
    target.trackZoomButton = null;
    target.mapRecenterButton = null;
    target.infoIcon = null;
    target.colorLegend = null;
    target.secondaryValueText = null;
    target.colorValueText = null;
    target.tertiaryValueText = null;
    target.gradientView = null;
  }
}
