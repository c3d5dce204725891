/*
 * Binds the interaction indicator and the map curtain and attaches debounced click listeners that
 * call onMapInteractionClicked and onMapCurtainClicked. Both ids must be in the layout, or
 * findRequiredView fails with the quoted description.
 */
package com.dradatro.android.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.pro2.R;

public class SessionMapFragment$$ViewInjector<T extends SessionMapFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_detail_map_interaction, "field 'imgInteractionIndicator' and method 'onMapInteractionClicked'");
    target.imgInteractionIndicator = (ImageView) finder.castView(view, R.id.fragment_detail_map_interaction, "field 'imgInteractionIndicator'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          target.onMapInteractionClicked();
        }
      });
    // The curtain is set to GONE once interaction is on, so it receives clicks only in passive
    // mode.
    view = finder.findRequiredView(source, R.id.fragment_detail_map_curtain, "field 'mapCurtain' and method 'onMapCurtainClicked'");
    target.mapCurtain = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          target.onMapCurtainClicked();
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views they were set on.
   */
  @Override public void reset(T target) {
    target.imgInteractionIndicator = null;
    target.mapCurtain = null;
  }
}
