/*
 * Loads altitude points for the session once, while the view model's elevation list is still
 * empty, and falls back to converting the GPS trace when the provider returns none. Later calls
 * keep the list as it is.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.binding.FocusArrayListObservable;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.util.DradatroUtils;

class SessionDetailElevationTraceObservable
  extends FocusArrayListObservable<AltitudeData>
{
  final HistoryViewModel.SessionDetailViewModel viewModel;
  
  SessionDetailElevationTraceObservable(HistoryViewModel.SessionDetailViewModel viewModel, Class valueType)
  {
    super(valueType);
    this.viewModel = viewModel;
  }
  
  @Override
  public void onLoad(int index)
  {
    if (viewModel.elevationTrace.isEmpty())
    {
      Log.debug("dradatro", "HistoryViewModel::altitudeTrace empty");
      viewModel.elevationTrace.addAll(ContentProviderManager.getInstance(viewModel.context).getAltitudeDataBySession(viewModel.Id.get().longValue()));
      // no stored altitude data: derive it from the GPS trace
      if ((viewModel.elevationTrace == null) || (viewModel.elevationTrace.isEmpty())) {
        viewModel.startTime.get().longValue();
        // The fallback converts viewModel.gpsTrace as currently held; this method does not load
        // it, so the GPS trace must already be loaded for its points to be used.
        viewModel.elevationTrace.addAll(DradatroUtils.toAltitudeData(viewModel.gpsTrace));
      }
    }
    Log.debug("dradatro", "HistoryViewModel::altitudeTrace onLoad");
  }
}
