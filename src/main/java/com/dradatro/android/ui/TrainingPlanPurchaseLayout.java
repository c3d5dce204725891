/*
 * Configures a SlidingPanelLayout for a training plan purchase sheet: it binds the panel's
 * content, overlay and image views from this layout's ids, shows a
 * TrainingPlanPurchaseSheetFragment in the content container, and reports no fab, non-scrolling
 * content and a fixed target offset to the base class.
 */
package com.dradatro.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dradatro.android.common.view.SlidingPanelLayout;
import com.dradatro.android.fragments.bolt.TrainingPlanPurchaseSheetFragment;
import com.dradatro.android.mountainbike.pro.R;

public class TrainingPlanPurchaseLayout extends SlidingPanelLayout {

    public TrainingPlanPurchaseLayout(Context context) {
        super(context);
    }

    public TrainingPlanPurchaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrainingPlanPurchaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void findViews() {
        // The inflated layout must contain these three ids, otherwise the fields are null.
        contentPanel = findViewById(R.id.activity_training_plan_purchase_fragment_container);
        overlayView = findViewById(R.id.activity_training_plan_purchase_content_overlay);
        imageView = (ImageView) findViewById(R.id.activity_training_plan_purchase_image);

    }

    public void showPurchaseSheet(FragmentManager supportFragmentManager, Bundle arguments) {
        // Any fragment already in the container is replaced; commit only schedules the
        // transaction, so the sheet appears after this returns.
        imageAtTop = false;
        fragment = new TrainingPlanPurchaseSheetFragment();
        fragment.setArguments(arguments);
        supportFragmentManager.beginTransaction()
                .replace(R.id.activity_training_plan_purchase_fragment_container, fragment)
                .commit();

    }

    @Override
    protected boolean hasFab() {
        return false;
    }

    @Override
    protected boolean hasScrollableContent() {
        return false;
    }

    @Override
    protected View.OnClickListener getFabOnClickListener() {
        return null;
    }

    @Override
    protected int getTargetOffset(int extra) {
        // Always 0, whatever touch position the base class passes in.
        return 0;
    }



}
