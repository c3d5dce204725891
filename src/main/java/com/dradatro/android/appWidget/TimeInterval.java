package com.dradatro.android.appWidget;

/**
 * Period the statistics widget sums up.
 */
public enum TimeInterval {
    Weekly,
    Monthly,
    Yearly,
    Overall
}
