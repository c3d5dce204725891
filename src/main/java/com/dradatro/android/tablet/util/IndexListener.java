/*
 * Callback taking a week index and a day index together.
 */
package com.dradatro.android.tablet.util;

public interface IndexListener {
    public void onIndexSelected(int weekIndex, int dayIndex);
}
