/*
 * Gives TraceColorizer a position for each split, for speed, pace, altitude, slope, heart rate or
 * heart-rate zone, together with the matching five-colour palette. It keeps the last heart-rate
 * and zone results to fill gaps. Because of this, the result for one item depends on the items
 * queried before it, so callers get consistent colours only when items are queried in trace order.
 */
package com.dradatro.android.map;

import android.content.Context;

import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.data.bolt.ColoredTraceInfo;
import com.dradatro.android.mountainbike.pro.R;

import java.util.List;

public class SplitTraceColorizer extends TraceColorizer<SplitItem> {

	private int traceType;

	private float fromValue;

	private float toValue;

	/**
	 * Stays -1 until the first split with a nonzero heart rate; zero-rate splits queried before
	 * that return -1.
	 */
	private float lastHeartRateFraction = -1;

	private float lastZoneFraction = -1;

	private Context context;

	public SplitTraceColorizer(Context context, List<SplitItem> traceData, ColoredTraceInfo traceInfo, int pointsRuleThreshold) {
		super(traceData, pointsRuleThreshold);
		traceType = traceInfo.getTraceType();
		fromValue = traceInfo.getFromValue();
		toValue = traceInfo.getToValue();
		this.context = context;
	}

	@Override
	public float getRelativeValue(SplitItem t) {
		// Taking the absolute value keeps the divisor positive even if from and to are swapped.
		// For example, with a speed range of 10 to 30 and a speed of 25, the result is 15 / 20 =
		// 0.75.
		float distance = Math.abs(toValue - fromValue);
		float fraction = 0;
		switch (traceType) {
			case 1: //Speed
				fraction = clamp((t.speed - fromValue) / (distance));
				break;
			case 2: //Pace
				// Pace reverses the speed scale, so the same speed of 25 gives 0.25 and faster
				// splits sit lower.
				fraction = 1 - clamp((t.speed - fromValue) / (distance));
				break;
			case 3: //Altitude
				fraction = clamp(1f * (t.elevation - fromValue) / (distance));
				break;
			case 4: //Slope
				fraction = clamp(Math.abs(t.slope * 5f) / 100f);
				break;
			case 5: //HR
				// A heart rate of 0 is treated as missing, and the split reuses the previous
				// split's fraction.
				if (t.heartRate == 0) {
					fraction = lastHeartRateFraction;
					break;
				}
				fraction = clamp(1f * (t.heartRate - fromValue) / (distance));
				lastHeartRateFraction = fraction;
				break;
			case 6: // HR Zones
				// The zones map to five evenly spaced positions, 0 to 1, which line up with the
				// five zone colours.
				HeartRateZoneStatistics.HrZone zone = HeartRateZoneStatistics.HrZone.getZone(t.heartRateZone);
				switch (zone) {
					case Easy:
					case TooLow:
						fraction = 0f;
						break;
					case FatBurning:
						fraction = 0.25f;
						break;
					case Aerobic:
						fraction = 0.5f;
						break;
					case Anaerobic:
						fraction = 0.75f;
						break;
					case RedLine:
					case TooHigh:
						fraction = 1f;
						break;
					// An unmatched zone repeats the previous fraction; storing it below keeps that
					// value for the next split.
					default:
						fraction = lastZoneFraction;
						break;
				}
				lastZoneFraction = fraction;
				break;
		}
		return fraction;
	}

	@Override
	public int[] computeKeyPositions() {
		return getColorsForType(traceType);
	}

	private int[] getColorsForType(int type) {
		// Type 6 uses the zone colours from easy to red line, in the same order as the fractions 0
		// to 1 assigned above.
		return (type != 6) ? new int[] { context.getResources().getColor(R.color.colored_trace_1), context.getResources().getColor(R.color.colored_trace_2),
				context.getResources().getColor(R.color.colored_trace_3), context.getResources().getColor(R.color.colored_trace_4),
				context.getResources().getColor(R.color.colored_trace_5) } :
				new int[] { context.getResources().getColor(R.color.heart_rate_zone_easy), context.getResources().getColor(R.color.heart_rate_zone_fatburning),
						context.getResources().getColor(R.color.heart_rate_zone_aerobic), context.getResources().getColor(R.color.heart_rate_zone_anaerobic),
						context.getResources().getColor(R.color.heart_rate_zone_redline) };
	}
}
