package com.dradatro.android.activities;

import android.view.View;

import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.sensor.SensorDisconnectedEvent;
import com.dradatro.android.sensor.Sensor;

/**
 * Updates the shown connection state first, then fires a cadence disconnect event to listeners.
 */
class SettingsSpeedAndCadenceActivityClosure3
  implements View.OnClickListener
{
  final SettingsSpeedAndCadenceActivity activity;

  SettingsSpeedAndCadenceActivityClosure3(SettingsSpeedAndCadenceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.updateConnectionState(true);
    EventManager.getInstance().fire(new SensorDisconnectedEvent(Sensor.SourceType.CADENCE, Sensor.SourceCategory.CADENCE));
  }
}
