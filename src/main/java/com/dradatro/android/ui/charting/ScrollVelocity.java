/*
 * Reads an OverScroller's current velocity on API 14 and above and returns 0 on older platforms.
 */
package com.dradatro.android.ui.charting;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.OverScroller;

public class ScrollVelocity {

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static float getVelocity(OverScroller scroller) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return scroller.getCurrVelocity();
		} else {
			return 0;
		}
	}

}
