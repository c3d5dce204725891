package com.dradatro.android.common.util.tracking;

import minezo.binding.Observable;

/**
 * Values that several trackers attach to what they report.
 */
public class CommonTrackingValues {

    /**
     * Where the user came from into the premium purchase screens.
     */
    public static final Observable<String> premiumTrigger = new Observable<String>(String.class, null);
}
