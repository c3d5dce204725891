/*
 * Binds the three views SessionCalendarFragment reads from a given source into its titleView,
 * sessionCountView and listView fields, throwing IllegalStateException as soon as any one is
 * missing, so later lookups never run after a failure. reset sets all three fields back to null.
 */
package com.dradatro.android.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.SessionCalendarListView;

public class SessionCalendarFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final SessionCalendarFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.fragment_session_calendar_title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.fragment_session_calendar_title + "' for field 'titleTextView' was not found. If this field binding is optional add '@Optional'.");
    }
    target.titleView = (TextView) view;

    view = finder.findById(source, R.id.fragment_session_calendar_session_count);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.fragment_session_calendar_session_count + "' for field 'sessionCountTextView' was not found. If this field binding is optional add '@Optional'.");
    }
    target.sessionCountView = (TextView) view;

    view = finder.findById(source, R.id.fragment_session_calendar_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.fragment_session_calendar_list + "' for field 'listView' was not found. If this field binding is optional add '@Optional'.");
    }
    target.listView = (SessionCalendarListView) view;
  }

  /**
   * After reset, the fragment's onScroll finds titleView null and returns at once, so scroll
   * callbacks then do nothing.
   */
  public static void reset(SessionCalendarFragment target) {
    target.titleView = null;
    target.sessionCountView = null;
    target.listView = null;
  }
}
