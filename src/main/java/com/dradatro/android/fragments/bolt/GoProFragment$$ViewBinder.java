/*
 * Copies the views of the inflated Go Pro layout into the matching fields of a GoProFragment and
 * routes clicks on the Go Pro button to its onGoProClicked method; unbind clears those fields
 * again once the view is gone.
 */
package com.dradatro.android.fragments.bolt;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.common.view.IndicatorLineView;
import com.dradatro.android.mountainbike.pro.R;

public class GoProFragment$$ViewBinder<T extends GoProFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the id is absent from the layout,
        // so a renamed or removed view is reported by field name.
        view = (View) finder.findRequiredView(source, R.id.fragment_go_pro_bolt_viewpager, "field 'viewPager'");
        target.viewPager = (ViewPager) finder.castView(view, R.id.fragment_go_pro_bolt_viewpager, "field 'viewPager'");
        view = (View) finder.findRequiredView(source, R.id.fragment_go_pro_bolt_viewpager_indicator, "field 'indicator'");
        target.indicator = (IndicatorLineView) finder.castView(view, R.id.fragment_go_pro_bolt_viewpager_indicator, "field 'indicator'");
        view = (View) finder.findRequiredView(source, R.id.fragment_go_pro_bolt_button, "field 'goProButton' and method 'onGoProClicked'");
        // goProButton is declared as a plain View, so no cast is needed before storing it.
        target.goProButton = view;
        // The debouncing listener drops taps that follow a handled one too closely, so a quick
        // double tap does not call onGoProClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onGoProClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.fragment_go_pro_bolt_bg_img_left, "field 'bgLeft'");
        target.bgLeft = (ImageView) finder.castView(view, R.id.fragment_go_pro_bolt_bg_img_left, "field 'bgLeft'");
        view = (View) finder.findRequiredView(source, R.id.fragment_go_pro_bolt_bg_img_right, "field 'bgRight'");
        target.bgRight = (ImageView) finder.castView(view, R.id.fragment_go_pro_bolt_bg_img_right, "field 'bgRight'");
    }

    @Override
    public void unbind(T target) {
        // Dropping the references keeps the fragment from holding on to a destroyed view hierarchy
        // between onDestroyView and the next onCreateView.
        target.viewPager = null;
        target.indicator = null;
        target.goProButton = null;
        target.bgLeft = null;
        target.bgRight = null;
    }
}
