/*
 * Connects the empty-state fragment's fields to views in an inflated layout and detaches them
 * again. bind looks up each required view by id in the source, casts it into the matching field on
 * the target, and registers the button's click handler. unbind clears the same seven fields. A
 * bind call should come before any use of those fields, and unbind should follow when the view is
 * torn down.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.mountainbike.pro.R;

public class EmptyStateFragment$$ViewBinder<T extends com.dradatro.android.fragments.bolt.EmptyStateFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is absent, so every one of
    // these ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.fragment_empty_state_container, "field 'card'");
    target.card = finder.castView(view, R.id.fragment_empty_state_container, "field 'card'");
    view = finder.findRequiredView(source, R.id.fragment_empty_state_top_text, "field 'topText'");
    target.topText = finder.castView(view, R.id.fragment_empty_state_top_text, "field 'topText'");
    view = finder.findRequiredView(source, R.id.fragment_empty_state_bottom_text, "field 'bottomText'");
    target.bottomText = finder.castView(view, R.id.fragment_empty_state_bottom_text, "field 'bottomText'");
    view = finder.findRequiredView(source, R.id.fragment_empty_state_image, "field 'image'");
    target.image = finder.castView(view, R.id.fragment_empty_state_image, "field 'image'");
    // The description names both the field and the handler, because this one view also gets a
    // click listener below.
    view = finder.findRequiredView(source, R.id.fragment_empty_state_button, "field 'button' and method 'onButtonClick'");
    target.button = finder.castView(view, R.id.fragment_empty_state_button, "field 'button'");
    // The listener is attached to the view found just above, before the variable is reused for the
    // next lookup. The debouncing base class drops rapid repeat clicks, so onButtonClick does not
    // fire twice for one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_empty_state_button_text, "field 'buttonText'");
    target.buttonText = finder.castView(view, R.id.fragment_empty_state_button_text, "field 'buttonText'");
    view = finder.findRequiredView(source, R.id.fragment_empty_state_button_icon, "field 'buttonIcon'");
    target.buttonIcon = finder.castView(view, R.id.fragment_empty_state_button_icon, "field 'buttonIcon'");
  }

  /**
   * Nulls every field set in bind, so the target keeps no references to a destroyed view
   * hierarchy.
   */
  @Override public void unbind(T target) {
    target.card = null;
    target.topText = null;
    target.bottomText = null;
    target.image = null;
    target.button = null;
    target.buttonText = null;
    target.buttonIcon = null;
  }
}
