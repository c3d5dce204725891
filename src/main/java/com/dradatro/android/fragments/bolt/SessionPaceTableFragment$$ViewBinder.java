/*
 * Binds the pace table fragment's list field to the required list view in the layout, and clears
 * that field again on unbind so the fragment no longer holds the view.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class SessionPaceTableFragment$$ViewBinder<T extends SessionPaceTableFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_session_pace_table_list, "field 'list'");
    target.list = (ListView) finder.castView(view, R.id.fragment_session_pace_table_list, "field 'list'");
  }

  @Override
  public void unbind(T target) {
    target.list = null;
  }
}
