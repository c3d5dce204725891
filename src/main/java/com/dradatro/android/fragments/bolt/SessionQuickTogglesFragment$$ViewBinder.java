/*
 * Binds the quick-toggles fragment's three toggle containers, three icons and three titles to
 * their required layout views, and attaches a debouncing click listener to each container. The
 * click wiring crosses the numbering: toggle_1 calls onToggle2Clicked, toggle_2 calls
 * onToggle3Clicked, and toggle_3 calls onToggle1Clicked. unbind nulls all nine fields.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.mountainbike.pro.R;

public class SessionQuickTogglesFragment$$ViewBinder<T extends SessionQuickTogglesFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // toggle_1 is the voice feedback container. findRequiredView fails with the given description
    // if the view is missing from the layout.
    view = finder.findRequiredView(source, R.id.fragment_session_quick_toggles_toggle_1, "field 'voiceFeedbackToggle' and method 'onToggle2Clicked'");
    target.voiceFeedbackToggle = (ViewGroup) finder.castView(view, R.id.fragment_session_quick_toggles_toggle_1, "field 'voiceFeedbackToggle'");
    // DebouncingOnClickListener drops extra clicks that arrive before the previous one has been
    // handled, so a double tap does not flip the setting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggle2Clicked();
      }
    });
    // toggle_2 is the auto pause container, wired to onToggle3Clicked.
    view = finder.findRequiredView(source, R.id.fragment_session_quick_toggles_toggle_2, "field 'autoPauseToggle' and method 'onToggle3Clicked'");
    target.autoPauseToggle = (ViewGroup) finder.castView(view, R.id.fragment_session_quick_toggles_toggle_2, "field 'autoPauseToggle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggle3Clicked();
      }
    });
    // toggle_3 is the rotation container, wired to onToggle1Clicked.
    view = finder.findRequiredView(source, R.id.fragment_session_quick_toggles_toggle_3, "field 'rotationToggle' and method 'onToggle1Clicked'");
    target.rotationToggle = (ViewGroup) finder.castView(view, R.id.fragment_session_quick_toggles_toggle_3, "field 'rotationToggle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggle1Clicked();
      }
    });
    // The icon and title views only get fields and have no click handlers.
    view = finder.findRequiredView(source, R.id.fragment_session_quick_toggles_icon_1, "field 'voiceFeedbackIcon'");
    target.voiceFeedbackIcon = (ColoredImageView) finder.castView(view, R.id.fragment_session_quick_toggles_icon_1, "field 'voiceFeedbackIcon'");
    view = finder.findRequiredView(source, R.id.fragment_session_quick_toggles_icon_2, "field 'autoPauseIcon'");
    target.autoPauseIcon = (ColoredImageView) finder.castView(view, R.id.fragment_session_quick_toggles_icon_2, "field 'autoPauseIcon'");
    view = finder.findRequiredView(source, R.id.fragment_session_quick_toggles_icon_3, "field 'rotationIcon'");
    target.rotationIcon = (ColoredImageView) finder.castView(view, R.id.fragment_session_quick_toggles_icon_3, "field 'rotationIcon'");
    view = finder.findRequiredView(source, R.id.fragment_session_quick_toggles_title_1, "field 'voiceFeedbackTitle'");
    target.voiceFeedbackTitle = (TextView) finder.castView(view, R.id.fragment_session_quick_toggles_title_1, "field 'voiceFeedbackTitle'");
    view = finder.findRequiredView(source, R.id.fragment_session_quick_toggles_title_2, "field 'autoPauseTitle'");
    target.autoPauseTitle = (TextView) finder.castView(view, R.id.fragment_session_quick_toggles_title_2, "field 'autoPauseTitle'");
    view = finder.findRequiredView(source, R.id.fragment_session_quick_toggles_title_3, "field 'rotationTitle'");
    target.rotationTitle = (TextView) finder.castView(view, R.id.fragment_session_quick_toggles_title_3, "field 'rotationTitle'");
  }

  /**
   * Clears every bound field so the fragment drops its references to the destroyed view hierarchy.
   */
  @Override
  public void unbind(T target) {
    target.voiceFeedbackToggle = null;
    target.autoPauseToggle = null;
    target.rotationToggle = null;
    target.voiceFeedbackIcon = null;
    target.autoPauseIcon = null;
    target.rotationIcon = null;
    target.voiceFeedbackTitle = null;
    target.autoPauseTitle = null;
    target.rotationTitle = null;
  }
}
