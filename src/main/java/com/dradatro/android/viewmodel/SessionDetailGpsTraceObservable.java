/*
 * Loads the session's GPS points into the view model on first use, after passing the session's
 * km/h flag to the content provider. A non-empty list is left as it is, so neither step repeats.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.binding.FocusArrayListObservable;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.data.SessionGpsData;

class SessionDetailGpsTraceObservable
  extends FocusArrayListObservable<SessionGpsData>
{
  final HistoryViewModel.SessionDetailViewModel viewModel;
  
  SessionDetailGpsTraceObservable(HistoryViewModel.SessionDetailViewModel viewModel, Class valueType)
  {
    super(valueType);
    this.viewModel = viewModel;
  }
  
  @Override
  public void onLoad(int index)
  {
    if (viewModel.gpsTrace.isEmpty())
    {
      Log.debug("dradatro", "HistoryViewModel::gpsTrace empty");
      // Runs before the points are read; the flag is true only when isGpsTraceSpeedInKmh equals 1,
      // and viewModel.Id supplies the session.
      ContentProviderManager.getInstance(viewModel.context).updateSessionFlag(viewModel.Id.get().longValue(), viewModel.isGpsTraceSpeedInKmh.get().intValue() == 1);
      viewModel.gpsTrace.addAll(ContentProviderManager.getInstance(viewModel.context).getSessionGpsDataBySession(viewModel.Id.get().longValue()));
    }
    Log.debug("dradatro", "HistoryViewModel::gpsTrace onLoad");
  }
}
