/*
 * Finds the three required views in the calendar fragment's layout by id, casts each one to its
 * field's type and stores it in the target fragment; unbind clears those fields again. bind has to
 * run on an inflated layout, because a lookup fails if its view is absent.
 */
package com.dradatro.android.tablet.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.tablet.ui.SessionCalendarListView;

public class SessionCalendarFragment$$ViewBinder<T extends SessionCalendarFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_session_calendar_title, "field 'titleTextView'");
    target.titleTextView = finder.<TextView>castView(view, R.id.fragment_session_calendar_title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.fragment_session_calendar_session_count, "field 'sessionCountTextView'");
    target.sessionCountTextView = finder.<TextView>castView(view, R.id.fragment_session_calendar_session_count, "field 'sessionCountTextView'");
    view = finder.findRequiredView(source, R.id.fragment_session_calendar_list, "field 'listView'");
    target.listView = finder.<SessionCalendarListView>castView(view, R.id.fragment_session_calendar_list, "field 'listView'");
  }

  /**
   * Nulls every field that bind set, so the fragment holds no views once its hierarchy is gone;
   * ButterKnife.unbind in the fragment's onDestroyView dispatches here.
   */
  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.sessionCountTextView = null;
    target.listView = null;
  }
}
