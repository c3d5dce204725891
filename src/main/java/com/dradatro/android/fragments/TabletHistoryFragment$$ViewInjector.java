/*
 * Fills TabletHistoryFragment's four pane view fields with what finder.findById returns for each layout
 * id, so the animators can read them. Every view is required: a null result stops injection with
 * an IllegalStateException naming the field. reset nulls the same four fields.
 */
package com.dradatro.android.fragments;

import android.view.View;

import butterknife.Views;

import com.dradatro.android.mountainbike.pro.R;

@SuppressWarnings({"all"}) public class TabletHistoryFragment$$ViewInjector {
  // Fields are filled in order, so those assigned before a failing id stay set when the exception
  // is thrown.
  public static void inject(Views.Finder finder, final TabletHistoryFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.fragment_history_tablet_overview);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296614' for field 'overview' was not found. If this field binding is optional add '@Optional'.");
    } else {
      target.overviewView = view;
    }
    view = finder.findById(source, R.id.fragment_history_tablet_preview);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296621' for field 'preview' was not found. If this field binding is optional add '@Optional'.");
    } else {
      target.previewView = view;
    }
    view = finder.findById(source, R.id.fragment_history_tablet_detail);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296617' for field 'detail' was not found. If this field binding is optional add '@Optional'.");
    } else {
      target.detailView = view;
    }
    view = finder.findById(source, R.id.fragment_history_tablet_map_snapshot);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296619' for field 'snapshot' was not found. If this field binding is optional add '@Optional'.");
    } else {
      target.snapshotView = view;
    }
  }

  // Clears all four references; the animators read these fields, so they must not run again until
  // the next inject.
  public static void reset(TabletHistoryFragment target) {
    target.overviewView = null;
    target.previewView = null;
    target.detailView = null;
    target.snapshotView = null;
  }
}
