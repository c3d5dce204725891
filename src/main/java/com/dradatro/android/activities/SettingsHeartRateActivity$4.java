/*
 * Click handler that opens a shop page, choosing between two referral links according to the
 * activity's useBleShop flag.
 */
package com.dradatro.android.activities;

import android.content.Context;
import android.view.View;

import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.util.DradatroUtils;

class SettingsHeartRateActivity$4
    implements View.OnClickListener
{

    final SettingsHeartRateActivity activity;

    public void onClick(View v)
    {
        String url;
        // Both links carry the {app_branch} and {app_feature_set} placeholders and pass through
        // CommonUtils.processMobileUrl before DradatroUtils.openUrl receives the result.
        if(activity.useBleShop)
            url = CommonUtils.processMobileUrl(activity, "http://referrals.example/shop/runbt?utm_source={app_branch}.{app_feature_set}&utm_medium=android&utm_campaign=shop.BTLE&utm_content=settings_heart_rate");
        else
            url = CommonUtils.processMobileUrl(activity, "http://referrals.example/shop/rundc?utm_source={app_branch}.{app_feature_set}&utm_medium=android&utm_campaign=shop.receiver&utm_content=settings_heart_rate");
        DradatroUtils.openUrl((Context) activity, url);
    }

    SettingsHeartRateActivity$4(SettingsHeartRateActivity activity)
    {
        this.activity = activity;
    }
}
