/*
 * Click handler that resets the connection with the dialog flag set, which locks the type list for
 * five seconds.
 */
package com.dradatro.android.activities;

import android.view.View;

class SettingsHeartRateActivity$2
    implements View.OnClickListener
{

    final SettingsHeartRateActivity activity;

    public void onClick(View view)
    {
        activity.resetConnection(true);
    }

    SettingsHeartRateActivity$2(SettingsHeartRateActivity activity)
    {
        this.activity = activity;
    }
}
