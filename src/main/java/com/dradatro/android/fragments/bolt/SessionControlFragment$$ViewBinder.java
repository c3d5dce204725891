/*
 * ButterKnife binder for SessionControlFragment. bind looks up each view by id in the source and
 * assigns it to the target's fields. It wires clicks on the session control view to
 * onStartClicked, and unbind clears all references.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.common.ui.view.VerticalViewPager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.sessioncontrol.SessionControlView;

public class SessionControlFragment$$ViewBinder<T extends SessionControlFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.fragment_session_control_pager, "field 'pager'");
    target.pager = (VerticalViewPager) finder.castView(view, R.id.fragment_session_control_pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.fragment_session_control, "field 'sessionControlView' and method 'onStartClicked'");
    target.sessionControlView = (SessionControlView) finder.castView(view, R.id.fragment_session_control, "field 'sessionControlView'");
    // The debouncing listener drops rapid repeat clicks, so onStartClicked is not triggered twice
    // by one double tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onStartClicked();
        }
      });
    target.mapContainer = finder.findRequiredView(source, R.id.fragment_session_control_map_container, "field 'mapContainer'");
    // Optional views become null when the layout lacks them, so the fragment must check these two
    // fields before use.
    target.mapOverlay = finder.findOptionalView(source, R.id.fragment_session_control_map_overlay, null);
    target.mapOverlayLocation = finder.findOptionalView(source, R.id.fragment_session_control_map_overlay_location, null);
  }

  /**
   * Nulls every bound field, so the fragment holds no view references after its views are gone.
   */
  @Override public void unbind(T target) {
    target.pager = null;
    target.sessionControlView = null;
    target.mapContainer = null;
    target.mapOverlay = null;
    target.mapOverlayLocation = null;
  }
}
