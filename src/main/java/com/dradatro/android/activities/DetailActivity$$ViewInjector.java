/*
 * ButterKnife injector for DetailActivity: inject finds each annotated view by id, failing if any
 * is missing, and stores it in the matching field. reset clears them all.
 */
package com.dradatro.android.activities;

import android.support.wearable.view.BoxInsetLayout;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.GridViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.dradatro.android.pro2.R;
import com.dradatro.android.ui.view.DetailValuesView;

public class DetailActivity$$ViewInjector<T extends DetailActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each typed field is found and then cast to its declared type; the field name in the
        // message identifies which binding failed.
        view = finder.findRequiredView(source, R.id.activity_detail_pager, "field 'pager'");
        target.pager = finder.castView(view, R.id.activity_detail_pager, "field 'pager'");
        view = finder.findRequiredView(source, R.id.activity_detail_pager_indicator, "field 'pagerIndicator'");
        target.pagerIndicator = finder.castView(view, R.id.activity_detail_pager_indicator, "field 'pagerIndicator'");
        view = finder.findRequiredView(source, R.id.activity_detail_root, "field 'root'");
        target.root = finder.castView(view, R.id.activity_detail_root, "field 'root'");
        view = finder.findRequiredView(source, R.id.activity_detail_ambient_container, "field 'ambientContainer'");
        // ambientContainer is declared as a plain View, so the found view is stored without a
        // cast.
        target.ambientContainer = view;
        view = finder.findRequiredView(source, R.id.activity_detail_ambient, "field 'ambientView'");
        target.ambientView = finder.castView(view, R.id.activity_detail_ambient, "field 'ambientView'");
    }

    /**
     * Clears every injected field so the activity no longer holds its views after reset.
     */
    @Override public void reset(T target) {
        target.pager = null;
        target.pagerIndicator = null;
        target.root = null;
        target.ambientContainer = null;
        target.ambientView = null;
    }
}
