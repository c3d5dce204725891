/*
 * Connects BoltWelcomeFragment to its inflated layout through ButterKnife. bind stores the
 * background image view in the fragment's field and routes taps on the lets-go button to letsGo.
 * unbind clears the field again, and the fragment calls it from onDestroyView.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

public class BoltWelcomeFragment$$ViewBinder<T extends BoltWelcomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field if the id is missing from the layout,
    // rather than leaving the field null.
    view = (View) finder.findRequiredView(source, R.id.fragment_welcome_bolt_background, "field 'background'");
    target.background = (ImageView) finder.castView(view, R.id.fragment_welcome_bolt_background, "field 'background'");
    view = (View) finder.findRequiredView(source, R.id.fragment_welcome_bolt_btn_lets_go, "method 'letsGo'");
    // The debouncing listener ignores taps that come in rapid succession, so letsGo is not run
    // twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.letsGo();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field is cleared; the click listener stays on the button view, which is dropped
    // along with the layout.
    target.background = null;
  }
}
