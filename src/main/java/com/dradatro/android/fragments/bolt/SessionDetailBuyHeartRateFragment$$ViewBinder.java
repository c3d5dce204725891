/*
 * Wires a SessionDetailBuyHeartRateFragment to its inflated view. bind looks up the two image
 * views and the buy button under source, stores the images in the target's fields and routes
 * button clicks to target.buyChestStrap. unbind sets the image fields back to null.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class SessionDetailBuyHeartRateFragment$$ViewBinder<T extends com.dradatro.android.fragments.bolt.SessionDetailBuyHeartRateFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when the id is absent, so a layout
    // without this view fails at bind time instead of later.
    target.background = (android.widget.ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_buy_heartrate_background_image, "field 'background'"), R.id.fragment_session_detail_buy_heartrate_background_image, "field 'background'");
    target.chestStrap = (android.widget.ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_img_chest_strap, "field 'chestStrap'"), R.id.fragment_session_detail_img_chest_strap, "field 'chestStrap'");
    view = (View) finder.findRequiredView(source, R.id.fragment_session_detail_buy_button, "method 'buyChestStrap'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View clickedView
      ) {
        target.buyChestStrap();
      }
    });
  }

  @Override public void unbind(T target) {
    target.background = null;
    target.chestStrap = null;
  }
}
