/*
 * Connects GoPremiumFragment's two background image fields to the views with matching ids and
 * clears them on unbind. The lookups fail with a field-named error when either id is missing from
 * the bound view.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class GoPremiumFragment$$ViewBinder<T extends com.dradatro.android.fragments.bolt.GoPremiumFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_go_premium_bg_img_left, "field 'bgLeft'");
    target.bgLeft = finder.castView(view, R.id.fragment_go_premium_bg_img_left, "field 'bgLeft'");
    view = finder.findRequiredView(source, R.id.fragment_go_premium_bg_img_right, "field 'bgRight'");
    target.bgRight = finder.castView(view, R.id.fragment_go_premium_bg_img_right, "field 'bgRight'");
  }

  /**
   * Drops both image references, so the fragment holds no views after its view is destroyed.
   */
  @Override public void unbind(T target) {
    target.bgLeft = null;
    target.bgRight = null;
  }
}
