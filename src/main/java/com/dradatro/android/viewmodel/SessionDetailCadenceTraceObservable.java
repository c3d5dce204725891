/*
 * Fills the view model's cadence list from the content provider on first load, using the session
 * id in viewModel.Id. Later loads leave an already filled list untouched, so its data is not
 * appended twice. The requested index is not used.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.binding.FocusArrayListObservable;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;

class SessionDetailCadenceTraceObservable
  extends FocusArrayListObservable<BikeDataNew>
{
  final HistoryViewModel.SessionDetailViewModel viewModel;
  
  SessionDetailCadenceTraceObservable(HistoryViewModel.SessionDetailViewModel viewModel, Class valueType)
  {
    super(valueType);
    this.viewModel = viewModel;
  }
  
  @Override
  public void onLoad(int index)
  {
    if (viewModel.cadenceTrace.isEmpty())
    {
      Log.debug("dradatro", "HistoryViewModel::cadenceTrace empty");
      // viewModel.Id must hold a value here, since it is unboxed to look up the session.
      viewModel.cadenceTrace.addAll(ContentProviderManager.getInstance(viewModel.context).getBikeDataBySession(viewModel.Id.get().longValue()));
    }
    Log.debug("dradatro", "HistoryViewModel::cadenceTrace onLoad");
  }
}
