/*
 * Tells a tracking module whether to use metric units, treating a stored unit-system value of 1 as
 * metric and any other value as not. One instance is created lazily and then reused.
 */
package com.dradatro.android.bridge;

import com.dradatro.android.tracking.config.TrackingListener;
import com.dradatro.android.user.UserSettings2;

public class TrackingListenerImpl implements TrackingListener
{
    private static TrackingListenerImpl instance = null;

    public static TrackingListenerImpl getInstance()
    {
        if (instance == null)
        {
            instance = new TrackingListenerImpl();
        }
        return instance;
    }

    @Override
    public boolean isMetricUnitSystem()
    {
        return UserSettings2.getInstance().unitSystem.get() == 1;
    }
}
