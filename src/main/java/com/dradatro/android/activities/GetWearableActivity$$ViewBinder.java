/*
 * ButterKnife binder for GetWearableActivity. bind finds each required view by id, casts it,
 * assigns it to the target field and attaches the debounced click handler for the get button.
 * unbind nulls the three fields.
 */
package com.dradatro.android.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

public class GetWearableActivity$$ViewBinder<T extends GetWearableActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This view is both the btnGetWearables field and the onGetWearablesClicked trigger, so the
    // listener must be attached before the local is reused for the next lookup.
    view = finder.findRequiredView(source, R.id.activity_get_wearables_get, "field 'btnGetWearables' and method 'onGetWearablesClicked'");
    target.btnGetWearables = finder.castView(view, R.id.activity_get_wearables_get, "field 'btnGetWearables'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetWearablesClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_get_wearables_description, "field 'txtDescription'");
    target.txtDescription = finder.castView(view, R.id.activity_get_wearables_description, "field 'txtDescription'");
    view = finder.findRequiredView(source, R.id.activity_get_wearables_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.activity_get_wearables_toolbar, "field 'toolbar'");
  }

  /**
   * The button's click listener stays attached; only the field references are cleared.
   */
  @Override public void unbind(T target) {
    target.btnGetWearables = null;
    target.txtDescription = null;
    target.toolbar = null;
  }
}
