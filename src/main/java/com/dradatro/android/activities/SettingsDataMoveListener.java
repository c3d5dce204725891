/*
 * Progress callback for moving the app's data. Success and failure each post a small task to the
 * activity's UI thread through runOnUiThread: a confirmation toast, or an error toast plus a
 * rollback of the location setting. Widgets are refreshed only after success. Single-value
 * progress is logged, while two-value progress and status text are ignored.
 */
package com.dradatro.android.activities;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.webservice.callbacks.ProgressListener;

class SettingsDataMoveListener
  implements ProgressListener
{
  /**
   * Activity that owns the move; the posted tasks reach it through this field.
   */
  final SettingsActivity activity;

  SettingsDataMoveListener(SettingsActivity paramSettingsActivity)
  {
    this.activity = paramSettingsActivity;
  }

  @Override
  public void onError(int paramInt, Exception paramException, String paramString)
  {
    SettingsActivity localSettingsActivity = this.activity;
    // The error code, exception and message are not passed on; the task only needs the activity.
    SettingsDataMoveErrorRunnable local2 = new SettingsDataMoveErrorRunnable(this);
    localSettingsActivity.runOnUiThread(local2);
  }

  @Override
  public void onSuccess(int paramInt, Object paramObject)
  {
    SettingsActivity localSettingsActivity = this.activity;
    SettingsDataMoveSuccessRunnable local1 = new SettingsDataMoveSuccessRunnable(this);
    localSettingsActivity.runOnUiThread(local1);
    // The widget refresh runs on the calling thread right after the toast is posted, not inside
    // the UI-thread task.
    ContentProviderManager.getInstance(this.activity.getApplicationContext()).updateWidgets();
  }

  @Override
  public void updateProgress(int paramInt)
  {
    Log.d("examplefit", "settingsActivity:.dataMoveListener::updateProgress: " + paramInt);
  }

  @Override
  public void updateProgress(int paramInt1, int paramInt2)
  {
  }

  @Override
  public void updateStatusText(int paramInt, String paramString)
  {
  }
}
