/*
 * Runnable that re-applies the stored connectivity mode. For DISABLED it passes DISABLED to
 * access$2700. For any other mode it passes that mode to access$3100 and then resets the
 * connection with the five-second list lock.
 */
package com.dradatro.android.activities;

import com.dradatro.android.viewmodel.ConnectivitySettings;

class SettingsHeartRateActivity$6
    implements Runnable
{

    final SettingsHeartRateActivity activity;

    public void run()
    {
        if(activity.settings.mode.get() == ConnectivitySettings.ConnectivityMode.DISABLED)
        {
            SettingsHeartRateActivity.access$2700(activity, ConnectivitySettings.ConnectivityMode.DISABLED);
            return;
        } else
        {
            SettingsHeartRateActivity.access$3100(activity, activity.settings.mode.get());
            activity.resetConnection(true);
            return;
        }
    }

    SettingsHeartRateActivity$6(SettingsHeartRateActivity activity)
    {
        this.activity = activity;
    }
}
