/*
 * Maps the current heart rate to a zone on each get and fires a zone-changed event only once the
 * reading has stayed in one zone long enough. Each call compares the zone with the previous
 * call's, counting repeats and timing the run; Invalid readings return early and leave this state
 * alone.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.binding.FocusObservable;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.data.HeartRateZoneChangedData;
import com.dradatro.android.data.HeartRateZoneStatistics.HrZone;
import com.dradatro.android.events.heartrate.HeartRateZoneChangedEvent;

class HeartRateZoneObservable extends FocusObservable<HrZone> {
	final CurrentSessionViewModel viewModel;
	private HrZone currentZone = HrZone.Invalid;
	private HrZone lastZone = HrZone.Invalid;
	/**
	 * Zone that last passed the count and time test; it stops the same zone firing twice in a row.
	 */
	private HrZone lastZoneEventFired = HrZone.Invalid;
	private long currentZoneValuesCount = 0;
	private long currentZoneStartTimestamp = 0;

	HeartRateZoneObservable(CurrentSessionViewModel currentSessionViewModel, Class type, HrZone hrZone) {
		super(type, hrZone);
		this.viewModel = currentSessionViewModel;
	}

	@Override
	public HrZone get() {
		int heartRate = this.viewModel.heartRate.get().intValue();
		this.currentZone = this.viewModel.hrZonesStatistics.getHeartRateZone(heartRate);
		if (this.currentZone == HrZone.Invalid) {
			return this.currentZone;
		}
		if (this.currentZone != this.lastZone) {
			// Example: a zone first seen at time T fires on its tenth repeat if that comes later
			// than T plus 15000 ms, else on the first repeat after that.
			this.currentZoneValuesCount = 0;
			this.currentZoneStartTimestamp = System.currentTimeMillis();
		} else {
			this.currentZoneValuesCount++;
			long currentTimeMillis = System.currentTimeMillis();
			// a zone change is only reported once the zone held for at least 10 values and 15 seconds
			if (this.currentZoneValuesCount < 10 || currentTimeMillis - this.currentZoneStartTimestamp <= 15000 || this.lastZoneEventFired == this.currentZone) {
				Log.d("HeartBeat", "HR Zone not yet fired, currentZoneValuesCount : " + this.currentZoneValuesCount + ", time: "
						+ (currentTimeMillis - this.currentZoneStartTimestamp));
			} else {
				Log.d("HeartBeat", "HR Zone changed!: " + this.currentZone + ", lastZone : " + this.lastZoneEventFired + ", count: "
						+ this.currentZoneValuesCount);
				HrZone previousZoneEventFired = this.lastZoneEventFired;
				this.lastZoneEventFired = this.currentZone;
				// TooLow, TooHigh or a session that isn't running suppress the event, but
				// lastZoneEventFired is already set, so that zone stays marked as fired.
				if (!(this.lastZoneEventFired == HrZone.Invalid || this.currentZone == HrZone.TooLow || this.currentZone == HrZone.TooHigh
						|| this.currentZone == HrZone.Invalid || !this.viewModel.isSessionRunning())) {
					EventManager.getInstance().fire(new HeartRateZoneChangedEvent(new HeartRateZoneChangedData(this.currentZone, previousZoneEventFired,
							currentTimeMillis, this.viewModel.distance.get().intValue(), this.viewModel.duration.get().intValue())));
				}
			}
		}
		this.lastZone = this.currentZone;
		return this.currentZone;
	}
}
