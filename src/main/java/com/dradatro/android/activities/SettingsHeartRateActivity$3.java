/*
 * Click handler for the zones button: a pro configuration opens the heart rate zones screen, and
 * any other opens the upgrade screen.
 */
package com.dradatro.android.activities;

import android.content.Intent;
import android.view.View;

import com.dradatro.android.DradatroConfiguration;

class SettingsHeartRateActivity$3
    implements View.OnClickListener
{

    final SettingsHeartRateActivity activity;
    final DradatroConfiguration config;

    public void onClick(View v)
    {
        // The configuration is captured when the handler is constructed, so the pro check uses
        // that instance on every click.
        if(config.isPro())
            activity.startActivity(new Intent(activity.getApplicationContext(), SettingsHeartRateZones.class));
        else
            activity.startActivity(new Intent(activity.getApplicationContext(), GoProActivity.class));
    }

    SettingsHeartRateActivity$3(SettingsHeartRateActivity activity, DradatroConfiguration config)
    {
        this.activity = activity;
        this.config = config;
    }
}
