/*
 * Fills the view model's heart rate list from the content provider for the session in
 * viewModel.Id, and logs each load.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.binding.FocusArrayListObservable;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;

class SessionDetailHeartRateTraceObservable
  extends FocusArrayListObservable<HeartRateDataNew>
{
  final HistoryViewModel.SessionDetailViewModel viewModel;
  
  SessionDetailHeartRateTraceObservable(HistoryViewModel.SessionDetailViewModel viewModel, Class valueType)
  {
    super(valueType);
    this.viewModel = viewModel;
  }
  
  @Override
  public void onLoad(int index)
  {
    // load the trace lazily from the content provider
    if (viewModel.heartRateTrace.isEmpty())
    {
      Log.debug("dradatro", "HistoryViewModel::heartRateTrace empty");
      // The query runs only while the list is empty, so repeated onLoad calls, whatever index they
      // carry, do not append the same samples again.
      viewModel.heartRateTrace.addAll(ContentProviderManager.getInstance(viewModel.context).getHeartRateDataBySession(viewModel.Id.get().longValue()));
    }
    Log.debug("dradatro", "HistoryViewModel::heartRateTrace onLoad");
  }
}
