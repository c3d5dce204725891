/*
 * Click handler for the heart rate auto-connect checkbox; on each click it copies the box's
 * checked state into settings.autoConnectEnabled.
 */
package com.dradatro.android.activities;

import android.view.View;

class SettingsHeartRateActivity$1
    implements View.OnClickListener
{

    final SettingsHeartRateActivity activity;

    public void onClick(View view)
    {
        if(activity.autoConnectCheckBox.isChecked())
        {
            activity.settings.autoConnectEnabled.set(Boolean.valueOf(true));
            return;
        } else
        {
            activity.settings.autoConnectEnabled.set(Boolean.valueOf(false));
            return;
        }
    }

    SettingsHeartRateActivity$1(SettingsHeartRateActivity activity)
    {
        this.activity = activity;
    }
}
