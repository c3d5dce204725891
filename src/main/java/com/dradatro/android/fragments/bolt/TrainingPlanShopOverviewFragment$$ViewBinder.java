/*
 * Connects the shop fragment to its inflated layout. The list and the gold banner container are
 * looked up and assigned to their fields, and clicks on the banner's button are forwarded to
 * getGold. A missing view raises an error that names the field or method. unbind clears the two
 * view fields.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

public class TrainingPlanShopOverviewFragment$$ViewBinder<T extends TrainingPlanShopOverviewFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.trainingPlansCategoryListView = finder.castView(finder.findRequiredView(source, R.id.fragment_training_plans_shop_category_list, "field 'trainingPlansCategoryListView'"), R.id.fragment_training_plans_shop_category_list, "field 'trainingPlansCategoryListView'");
        target.getGoldView = finder.findRequiredView(source, R.id.get_gold, "field 'getGoldView'");
        // The gold button is not kept in a field; only its click listener is attached.
        view = finder.findRequiredView(source, R.id.view_gold_get_gold_button, "method 'getGold'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View clickedView
            ) {
                target.getGold();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.trainingPlansCategoryListView = null;
        target.getGoldView = null;
    }
}
