/*
 * Click handler for a settings entry that opens a shop page in the browser, with tags added to the
 * link that name it as coming from settings.
 */
package com.dradatro.android.activities;

import android.content.Context;
import android.preference.Preference;

import com.dradatro.android.common.util.AppLinkUtil;
import com.dradatro.android.util.DradatroUtils;

class SettingsShopClickListener
  implements Preference.OnPreferenceClickListener
{
  final SettingsActivity activity;

  SettingsShopClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    // The base address, the "shop" tag and the "settings" tag all go into buildLink, and the
    // resulting link string is what gets opened.
    String shopUrl = AppLinkUtil.buildLink("http://referrals.examplefit.example/shop", "shop", "settings");
    DradatroUtils.openUrl((Context) this.activity, shopUrl);
    // Returning true marks the click as handled.
    return true;
  }
}
