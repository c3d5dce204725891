/*
 * Item click handler for the connection type list. It reads the tapped row's ConnectivityMode from
 * the activity's modeAdapter at that position and applies it with request code 16, unlike the 2
 * used by the paired-device dialog.
 */
package com.dradatro.android.activities;

import android.view.View;
import android.widget.AdapterView;

import com.dradatro.android.viewmodel.ConnectivitySettings;

class SettingsHeartRateActivity$5
    implements AdapterView.OnItemClickListener
{

    final SettingsHeartRateActivity activity;

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ConnectivitySettings.ConnectivityMode mode = (ConnectivitySettings.ConnectivityMode)activity.modeAdapter.getItem(position);
        activity.applyConnectivityMode(16, mode);
    }

    SettingsHeartRateActivity$5(SettingsHeartRateActivity activity)
    {
        this.activity = activity;
    }
}
