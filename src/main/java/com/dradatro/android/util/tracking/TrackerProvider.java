/*
 * Returns the app-wide event tracker by casting the project configuration from ApplicationStatus
 * and asking it for its tracker. Nothing is cached, so each call repeats the lookup.
 */
package com.dradatro.android.util.tracking;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;

public class TrackerProvider
{
    /**
     * Throws ClassCastException unless the project configuration is a DradatroConfiguration.
     */
    public static EventTracker getDradatroTracker2()
    {
        DradatroConfiguration configuration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        return configuration.getDradatroTracker();
    }
}
