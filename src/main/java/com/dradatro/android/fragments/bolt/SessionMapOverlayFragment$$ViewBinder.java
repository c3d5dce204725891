/*
 * Binds the map overlay's root, icon and label views into a SessionMapOverlayFragment and routes
 * clicks on the root to its onRootClicked. unbind clears the three fields.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

public class SessionMapOverlayFragment$$ViewBinder<T extends SessionMapOverlayFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_session_map_overlay_root, "field 'root' and method 'onRootClicked'");
    target.root = view;
    // DebouncingOnClickListener ignores further clicks until the main thread resets it after a
    // handled click, so a rapid double tap normally reaches onRootClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onRootClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_session_map_overlay_icon, "field 'imgIcon'");
    target.imgIcon = finder.castView(view, R.id.fragment_session_map_overlay_icon, "field 'imgIcon'");
    view = finder.findRequiredView(source, R.id.fragment_session_map_overlay_label, "field 'txtLabel'");
    target.txtLabel = finder.castView(view, R.id.fragment_session_map_overlay_label, "field 'txtLabel'");
  }

  @Override public void unbind(T target) {
    target.root = null;
    target.imgIcon = null;
    target.txtLabel = null;
  }
}
