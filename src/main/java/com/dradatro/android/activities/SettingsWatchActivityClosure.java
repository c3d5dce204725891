package com.dradatro.android.activities;

import android.content.Context;
import android.view.View;

import com.dradatro.android.util.DradatroAppLinkUtil;
import com.dradatro.android.util.DradatroUtils;

class SettingsWatchActivityClosure
  implements View.OnClickListener
{
  final SettingsWatchActivity activity;

  SettingsWatchActivityClosure(SettingsWatchActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    // Opens the pro upgrade screen with a link tagged "gopro_button".
    String link = DradatroAppLinkUtil.buildProLink(this.activity, "gopro_button");
    DradatroUtils.startGoProActivity(this.activity, link);
  }
}
