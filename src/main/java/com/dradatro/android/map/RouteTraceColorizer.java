/*
 * Gives TraceColorizer a position within the configured range for each route point, for altitude
 * and slope traces, together with the five colours that the trace blends between.
 */
package com.dradatro.android.map;

import android.content.Context;

import com.dradatro.android.data.bolt.ColoredTraceInfo;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.routes.Route;

import java.util.List;

public class RouteTraceColorizer extends TraceColorizer<Route> {

	private ColoredTraceInfo traceInfo;

	private Context context;

	public RouteTraceColorizer(Context context, ColoredTraceInfo traceInfo, List<Route> traceData, int pointsRuleThreshold) {
		super(traceData, pointsRuleThreshold);
		this.traceInfo = traceInfo;
		this.context = context;
	}

	@Override
	public float getRelativeValue(Route route) {
		// Example: with a range from 200 to 1200, an altitude of 700 gives (700 - 200) / 1000 =
		// 0.5 before clamping.
		float distance = traceInfo.getToValue() - traceInfo.getFromValue();
		float fraction;
		switch (traceInfo.getTraceType()) {
			case 3: //Altitude
				fraction = clamp(1f * (route.gpsData.getAltitude() - traceInfo.getFromValue()) / (distance));
				break;
			case 4: //Slope
				// The sign of the slope is ignored, so a slope of 10 gives 0.5 and a slope of -10
				// gives the same value.
				fraction = clamp(Math.abs(route.slope * 5f) / 100f);
				break;
			// Trace types other than altitude and slope put every point at position 0.
			default:
				fraction = 0;
				break;
		}
		return fraction;
	}

	@Override
	public int[] computeKeyPositions() {
		return getColorsForType(traceInfo.getTraceType());
	}

	/**
	 * The colours are read from resources on each call and are the same for every type value.
	 */
	public int[] getColorsForType(int type) {
		return new int[] { context.getResources().getColor(R.color.colored_trace_1), context.getResources().getColor(R.color.colored_trace_2),
				context.getResources().getColor(R.color.colored_trace_3), context.getResources().getColor(R.color.colored_trace_4),
				context.getResources().getColor(R.color.colored_trace_5) };
	}
}
