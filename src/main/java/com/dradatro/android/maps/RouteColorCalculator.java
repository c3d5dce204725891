/*
 * Colours a route trace from its split items. getFraction turns a split into a value according to
 * the colour mode of the held MapTrackColorChangedEvent, and getGradientColors supplies five
 * colours read from resources.
 */
package com.dradatro.android.maps;

import android.content.Context;

import com.dradatro.android.data.GpsSplitItem;
import com.dradatro.android.events.ui.MapTrackColorChangedEvent;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.routes.RouteSplitItem;

import java.util.List;

public class RouteColorCalculator extends ColorCalculator<RouteSplitItem> {
	private MapTrackColorChangedEvent colorChangedEvent;
	private Context context;

	@Override
	public final float getFraction(RouteSplitItem split) {
		RouteSplitItem s = split;
		float diff = colorChangedEvent.getMaxValue() - colorChangedEvent.getMinValue();

		switch (colorChangedEvent.getColorMode()) {
			// Altitude relative to the event's min/max range; e.g. min 100, max 300 and altitude
			// 200 give 0.5.
			case 3:/** Altitude */
				return clamp(1.f * (s.coordinate.getAltitude() - colorChangedEvent.getMinValue())
						/ (diff));
			// Absolute slope times 5 over 100, so a slope of 10 or -10 gives 0.5 and 20 gives 1.0
			// before clamp.
			case 4: {
				/** Slope */
				final float max = 100f, marginFact = 5f;
				
				float slope = s.slope;
				return clamp(Math.abs(slope) * marginFact / max);
			}
				
			// Any other mode yields 0.
			default:
				return 0;
		}
	}

	public RouteColorCalculator(Context context, MapTrackColorChangedEvent colorChangedEvent,
			List<RouteSplitItem> splits, int firstReqIndex) {
		super(splits, firstReqIndex);
		this.colorChangedEvent = colorChangedEvent;
		this.context = context;
	}

	@Override
	public final int[] getGradientColors() {
		colorChangedEvent.getColorMode();
		// The same five colours are returned whatever the mode.
		return new int[] { 
				context.getResources().getColor(R.color.colored_trace_1),
				context.getResources().getColor(R.color.colored_trace_2),
				context.getResources().getColor(R.color.colored_trace_3),
				context.getResources().getColor(R.color.colored_trace_4),
				context.getResources().getColor(R.color.colored_trace_5), };
	}
}
