/*
 * Loads speed samples for the session once, while the view model's speed list is empty, and falls
 * back to speeds derived from the GPS trace when the provider returns none.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.binding.FocusArrayListObservable;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.util.DradatroUtils;

class SessionDetailSpeedTraceObservable
  extends FocusArrayListObservable<SpeedData>
{
  final HistoryViewModel.SessionDetailViewModel viewModel;
  
  SessionDetailSpeedTraceObservable(HistoryViewModel.SessionDetailViewModel viewModel, Class valueType)
  {
    super(valueType);
    this.viewModel = viewModel;
  }
  
  @Override
  public void onLoad(int index)
  {
    if (viewModel.speedTrace.isEmpty())
    {
      Log.debug("dradatro", "HistoryViewModel::speedTrace empty");
      viewModel.speedTrace.addAll(ContentProviderManager.getInstance(viewModel.context).getSpeedDataBySession(viewModel.Id.get().longValue()));
      // no stored speed data: derive it from the GPS trace
      if ((viewModel.speedTrace == null) || (viewModel.speedTrace.isEmpty())) {
        viewModel.startTime.get().longValue();
        // This reads viewModel.gpsTrace without loading it, so derived speeds only reflect GPS
        // points already loaded into the view model.
        viewModel.speedTrace.addAll(DradatroUtils.toSpeedData(viewModel.gpsTrace));
      }
    }
    Log.debug("dradatro", "HistoryViewModel::speedTrace onLoad");
  }
}
