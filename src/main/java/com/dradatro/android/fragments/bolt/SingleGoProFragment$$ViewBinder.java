/*
 * Binds the background image of SingleGoProFragment and wires its go-pro button to onGoProClicked.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

//generated code, ignore
public class SingleGoProFragment$$ViewBinder<T extends SingleGoProFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_go_pro_bolt_bg, "field 'background'");
    target.background = finder.castView(view, R.id.fragment_go_pro_bolt_bg, "field 'background'");
    view = finder.findRequiredView(source, R.id.fragment_go_pro_bolt_button, "method 'onGoProClicked'");
    // The debouncing listener drops rapid repeat clicks before calling onGoProClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onGoProClicked();
      }
    });
  }

  /**
   * Only the field is cleared; the click listener stays on the button view.
   */
  @Override public void unbind(T target) {
    target.background = null;
  }
}
