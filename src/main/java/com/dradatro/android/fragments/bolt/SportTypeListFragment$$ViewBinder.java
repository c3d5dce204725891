/*
 * Sets the fragment's list field to the view with the fragment_sporttype_list id when binding, and
 * sets it back to null when unbinding.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class SportTypeListFragment$$ViewBinder<T extends com.dradatro.android.fragments.bolt.SportTypeListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The required lookup and the cast make binding fail if that view is missing or is not a
    // ListView, rather than leaving list null.
    view = finder.findRequiredView(source, R.id.fragment_sporttype_list, "field 'list'");
    target.list = (ListView) finder.castView(view, R.id.fragment_sporttype_list, "field 'list'");
  }

  @Override public void unbind(T target) {
    target.list = null;
  }
}
