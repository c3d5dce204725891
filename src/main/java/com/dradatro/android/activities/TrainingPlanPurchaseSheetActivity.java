package com.dradatro.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.fragments.bolt.TrainingPlanPurchaseSheetFragment;

/**
 * The choice between buying one training plan and Gold. The start intent carries the plan
 * ("trainingPlanPurchase") and the chosen start date ("date"); the sheet answers with result 113
 * (this plan) or 112 (Gold) and the same intent, so the date comes back with it.
 */
public class TrainingPlanPurchaseSheetActivity extends BaseFragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initContentView(null);
        if (savedInstanceState == null)
        {
            Fragment sheet = new TrainingPlanPurchaseSheetFragment();
            sheet.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(AppResources.ViewIds.activity_base_fragment_content, sheet)
                    .commit();
        }
    }
}
