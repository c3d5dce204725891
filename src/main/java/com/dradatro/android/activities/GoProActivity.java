/*
 * Builds a store link tagged with the caller's origin and hands it to the shared go-pro view model
 * that backs the layout.
 */
package com.dradatro.android.activities;

import android.os.Bundle;

import com.dradatro.android.activities.base.DradatroFragmentActivity;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroAppLinkUtil;
import com.dradatro.android.viewmodel.DradatroViewModel;

import minezo.binding.Binder;

public class GoProActivity extends DradatroFragmentActivity
{
    /**
     * Key of the intent extra read in onCreate; callers put the origin string under it.
     */
    public static String originExtra = "origin";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String marketUrl;
        if (getIntent() != null && getIntent().hasExtra(originExtra))
        {
            marketUrl = DradatroAppLinkUtil.buildProLink(this, getIntent().getExtras().getString(originExtra));
        }
        else
        {
            // Without the extra the link is still built, tagged with "undefined".
            marketUrl = DradatroAppLinkUtil.buildProLink(this, "undefined");
        }

        // The model must be created before getGoProViewModel is called, or setMarketUrl would have
        // no model to target.
        DradatroViewModel.getInstance().createGoProViewModel(this);
        DradatroViewModel.getInstance().getGoProViewModel().setMarketUrl(marketUrl);
        // The layout's buy button runs the model's goPro.
        Binder.setAndBindContentView(this, R.layout.activity_go_pro, DradatroViewModel.getInstance().getGoProViewModel());
    }
}
