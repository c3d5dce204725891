/*
 * Reads an OverScroller's current velocity, returning zero below API level 14.
 */
package com.dradatro.android.ui.charting;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.OverScroller;

public class ScrollerCompat {

  @TargetApi(14)
  public static float getCurrentVelocity(OverScroller scroller) {
    // The runtime version check guards the call; TargetApi only silences lint.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? scroller.getCurrVelocity() : 0;
  }
}
