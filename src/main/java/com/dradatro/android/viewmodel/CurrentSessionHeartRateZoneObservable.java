/*
 * Heart rate zone of the current session, worked out on every read from the model's heart rate and
 * zone statistics. A zone change is announced only after a debounce. A zone must hold over
 * consecutive reads, counted and timed from its first read, before it is recorded as fired. The
 * event goes out only for an in-range zone while the session runs. All the state advances inside
 * get(), so how often the value is read sets how fast the count grows.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.binding.FocusObservable;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.data.HeartRateZoneChangedData;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.events.heartrate.HeartRateZoneChangedEvent;

class CurrentSessionHeartRateZoneObservable extends FocusObservable<HeartRateZoneStatistics.HrZone>
{
  final CurrentSessionViewModel viewModel;
  private HeartRateZoneStatistics.HrZone currentZone = HeartRateZoneStatistics.HrZone.Invalid;
  /**
   * Wall-clock start and read count of the current run of one zone; lastZone is the zone of the
   * previous valid read.
   */
  private long currentZoneStartTimestamp = 0L;
  private long currentZoneValuesCount = 0L;
  private HeartRateZoneStatistics.HrZone lastZone = HeartRateZoneStatistics.HrZone.Invalid;
  /**
   * The zone last recorded as fired. It changes even when no event goes out, so a TooLow spell can
   * become the zone left in the next event.
   */
  private HeartRateZoneStatistics.HrZone lastZoneEventFired = HeartRateZoneStatistics.HrZone.Invalid;

  CurrentSessionHeartRateZoneObservable(CurrentSessionViewModel viewModel, Class type, HeartRateZoneStatistics.HrZone initialZone)
  {
    super(type, initialZone);
    this.viewModel = viewModel;
  }

  @Override
  public HeartRateZoneStatistics.HrZone get()
  {
    int heartRate = this.viewModel.heartRate.get().intValue();
    this.currentZone = this.viewModel.hrZonesStatistics.getHeartRateZone(heartRate);
    // Invalid returns early without touching lastZone or the counters, so an invalid read inside a
    // run of one zone does not restart that run.
    if (this.currentZone == HeartRateZoneStatistics.HrZone.Invalid)
      return this.currentZone;
    if (this.currentZone != this.lastZone)
    {
      // The first read of a new zone leaves the count at 0, so 10 is reached on the eleventh
      // consecutive read.
      this.currentZoneValuesCount = 0L;
      this.currentZoneStartTimestamp = System.currentTimeMillis();
    }
    else
    {
      this.currentZoneValuesCount = (1L + this.currentZoneValuesCount);
      long now = System.currentTimeMillis();
      // a zone change is only reported after enough samples and time spent in the new zone
      if ((this.currentZoneValuesCount >= 10L) && (now - this.currentZoneStartTimestamp > 15000L) && (this.lastZoneEventFired != this.currentZone))
      {
        Log.d("HeartBeat", "HR Zone changed!: " + this.currentZone + ", lastZone : " + this.lastZoneEventFired + ", count: " + this.currentZoneValuesCount);
        // E.g. zone A was fired, then zone B is read eleven times over 16 s: count 10 and 16000 >
        // 15000, so B is recorded and A is the zone left.
        HeartRateZoneStatistics.HrZone zoneLeft = this.lastZoneEventFired;
        this.lastZoneEventFired = this.currentZone;
        // TooLow and TooHigh are recorded but never reported, and no zone is reported while the
        // session is not running.
        if ((this.lastZoneEventFired != HeartRateZoneStatistics.HrZone.Invalid) && (this.currentZone != HeartRateZoneStatistics.HrZone.TooLow) && (this.currentZone != HeartRateZoneStatistics.HrZone.TooHigh) && (this.currentZone != HeartRateZoneStatistics.HrZone.Invalid) && (this.viewModel.isSessionRunning()))
          EventManager.getInstance().fire(new HeartRateZoneChangedEvent(new HeartRateZoneChangedData(this.currentZone, zoneLeft, now, this.viewModel.distance.get().intValue(), this.viewModel.duration.get().intValue())));
      }
      else
      {
        Log.d("HeartBeat", "HR Zone not yet fired, currentZoneValuesCount : " + this.currentZoneValuesCount + ", time: " + (now - this.currentZoneStartTimestamp));
      }
    }
    this.lastZone = this.currentZone;
    return this.currentZone;
  }
}
