/*
 * Connects a SessionDetailBuySpeedAndCadenceFragment to its view. bind stores the two images in
 * background and sensor and sends debounced buy-button clicks to buySensor. unbind clears both
 * image fields but leaves the listener on the button.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class SessionDetailBuySpeedAndCadenceFragment$$ViewBinder<T extends com.dradatro.android.fragments.bolt.SessionDetailBuySpeedAndCadenceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.background = (android.widget.ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_buy_heartrate_background_image, "field 'background'"), R.id.fragment_session_detail_buy_heartrate_background_image, "field 'background'");
    // The sensor field reuses the chest-strap image id also used by the heart-rate prompt, so the
    // speed-and-cadence layout has to define that id.
    target.sensor = (android.widget.ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_img_chest_strap, "field 'sensor'"), R.id.fragment_session_detail_img_chest_strap, "field 'sensor'");
    view = (View) finder.findRequiredView(source, R.id.fragment_session_detail_buy_button, "method 'buySensor'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View clickedView
      ) {
        target.buySensor();
      }
    });
  }

  @Override public void unbind(T target) {
    target.background = null;
    target.sensor = null;
  }
}
