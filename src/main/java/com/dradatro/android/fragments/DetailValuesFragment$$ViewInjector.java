/*
 * Binds detailValuesView to the view with id view_details and fails with the field description if
 * it is missing, so both the ambient and the normal layout need that id. reset sets the field back
 * to null.
 */
package com.dradatro.android.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.dradatro.android.pro2.R;
import com.dradatro.android.ui.view.DetailValuesView;

public class DetailValuesFragment$$ViewInjector<T extends DetailValuesFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_details, "field 'detailValuesView'");
    target.detailValuesView = (DetailValuesView) finder.castView(view, R.id.view_details, "field 'detailValuesView'");
  }

  @Override public void reset(T target) {
    target.detailValuesView = null;
  }
}
