package com.dradatro.android.activities;

import android.content.Context;
import android.view.View;

import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.util.DradatroUtils;

class SettingsSpeedAndCadenceActivityClosure5
  implements View.OnClickListener
{
  final SettingsSpeedAndCadenceActivity activity;

  SettingsSpeedAndCadenceActivityClosure5(SettingsSpeedAndCadenceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    // processMobileUrl receives the raw shop link with its {app_branch} and {app_feature_set}
    // placeholders, then the result opens the go-pro screen.
    String url = CommonUtils.processMobileUrl(this.activity, "http://referrals.example/shop/bike?utm_source={app_branch}.{app_feature_set}&utm_medium=android&utm_campaign=shop.runscs1&utm_content=settings_speed_and_cadence");
    DradatroUtils.startGoProActivity(this.activity, url);
  }
}
