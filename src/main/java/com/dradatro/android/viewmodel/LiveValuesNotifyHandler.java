/*
 * On any message, makes the session model re-publish its seven live values, so observers bound to
 * them compute again.
 */
package com.dradatro.android.viewmodel;

import android.os.Handler;
import android.os.Message;

class LiveValuesNotifyHandler extends Handler
{
  final CurrentSessionViewModel viewModel;

  LiveValuesNotifyHandler(CurrentSessionViewModel viewModel)
  {
    // The no-argument Handler constructor binds to the Looper of the creating thread, so the
    // notifications run on that thread.
    super();
    this.viewModel = viewModel;
  }

  @Override
  public void handleMessage(Message message)
  {
    // The content of the message is ignored; each message notifies all seven values.
    this.viewModel.duration.notifyChanged();
    this.viewModel.speed.notifyChanged();
    this.viewModel.distance.notifyChanged();
    this.viewModel.sensorQuality.notifyChanged();
    this.viewModel.heartRate.notifyChanged();
    this.viewModel.currentRateOfClimb.notifyChanged();
    this.viewModel.cadence.notifyChanged();
  }
}
