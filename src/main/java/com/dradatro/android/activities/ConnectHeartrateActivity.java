package com.dradatro.android.activities;

import com.dradatro.android.fragments.HitoeConnectFragment;

/**
 * Connects a heart rate sensor: shows the pages of the start intent ("fragmentsToShow"), e.g. the
 * Hitoe instructions and then the list of sensors found. The device list returns the chosen
 * sensor's address as this screen's result.
 */
public class ConnectHeartrateActivity extends FragmentListActivity implements HitoeConnectFragment.HitoeConnectListener
{
    /** The user is ready to connect: the next page (the device list) is shown. */
    @Override
    public void onConnect()
    {
        showNextFragment();
    }
}
