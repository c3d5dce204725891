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

  SettingsDataMoveListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onError(int code, Exception exception, String message)
  {
    SettingsActivity settingsActivity = this.activity;
    // The error code, exception and message are not passed on; the task only needs the activity.
    SettingsDataMoveErrorRunnable errorTask = new SettingsDataMoveErrorRunnable(this);
    settingsActivity.runOnUiThread(errorTask);
  }

  @Override
  public void onSuccess(int code, Object result)
  {
    SettingsActivity settingsActivity = this.activity;
    SettingsDataMoveSuccessRunnable successTask = new SettingsDataMoveSuccessRunnable(this);
    settingsActivity.runOnUiThread(successTask);
    // The widget refresh runs on the calling thread right after the toast is posted, not inside
    // the UI-thread task.
    ContentProviderManager.getInstance(this.activity.getApplicationContext()).updateWidgets();
  }

  @Override
  public void updateProgress(int progress)
  {
    Log.d("examplefit", "settingsActivity:.dataMoveListener::updateProgress: " + progress);
  }

  @Override
  public void updateProgress(int completedItems, int totalItems)
  {
  }

  @Override
  public void updateStatusText(int code, String text)
  {
  }
}
