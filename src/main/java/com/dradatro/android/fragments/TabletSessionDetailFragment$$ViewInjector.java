/*
 * Binds the fragment's pager and tab strip fields to views looked up in the given source, throwing
 * IllegalStateException with a message naming the field when either is absent. inject must run
 * once the fragment's layout exists, and reset clears both fields when those views are no longer
 * used.
 */
package com.dradatro.android.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Views;

import com.dradatro.android.common.ui.view.PagerSlidingTabStrip;
import com.dradatro.android.mountainbike.pro.R;

public class TabletSessionDetailFragment$$ViewInjector {
    public static void inject(Views.Finder finder, TabletSessionDetailFragment target, Object source) {
        View view = finder.findById(source, R.id.fragment_tablet_session_detail_pager);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296860' for field 'pager' was not found. If this field binding is optional add '@Optional'.");
        }
        // The cast assumes the found view is a ViewPager; a view of another type fails here with
        // ClassCastException instead of the message above.
        target.viewPager = (ViewPager) view;
        view = finder.findById(source, R.id.fragment_tablet_session_detail_tabs);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296859' for field 'tabs' was not found. If this field binding is optional add '@Optional'.");
        }
        target.tabStrip = (PagerSlidingTabStrip) view;
    }

    public static void reset(TabletSessionDetailFragment target) {
        target.viewPager = null;
        target.tabStrip = null;
    }
}
