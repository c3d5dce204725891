/*
 * When the HTTP request thread signals cancellation, cancels the shared Webservice.currentSyncTask
 * if one is set.
 */
package com.dradatro.android.webservice;

final class SyncCancelListener
  implements HttpRequestThread.CancelHttpRequestThreadListener
{
  @Override
  public final void onCancel()
  {
    if (Webservice.currentSyncTask != null)
    {
      Webservice.currentSyncTask.cancel();
      Webservice.endSync();
    }
  }
}
