/*
 * Finds the fragment's icon, title and detail views by id in an inflated view tree and assigns
 * them to its fields, then clears those fields again on unbind so the fragment stops holding the
 * views.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.common.ui.view.CircledIcon;
import com.dradatro.android.mountainbike.pro.R;

public class GoProDetailFragment$$ViewBinder<T extends GoProDetailFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup fails with the quoted field description when the id is missing from source, and
     * each cast must match the field type, so a wrong layout stops binding instead of leaving a
     * null field.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fragment_go_pro_detail_image, "field 'icon'");
        target.icon = finder.castView(view, R.id.fragment_go_pro_detail_image, "field 'icon'");
        view = finder.findRequiredView(source, R.id.fragment_go_pro_detail_title, "field 'title'");
        target.title = finder.castView(view, R.id.fragment_go_pro_detail_title, "field 'title'");
        view = finder.findRequiredView(source, R.id.fragment_go_pro_detail_details, "field 'details'");
        target.details = finder.castView(view, R.id.fragment_go_pro_detail_details, "field 'details'");
    }

    /**
     * This runs when the fragment calls ButterKnife.unbind from onDestroyView.
     */
    @Override public void unbind(T target) {
        target.icon = null;
        target.title = null;
        target.details = null;
    }
}
