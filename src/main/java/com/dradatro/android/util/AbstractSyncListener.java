/*
 * A SyncListener that does nothing, so subclasses override only the callbacks they need.
 * onSyncComplete is final, so subclasses cannot override it and it always stays a no-op.
 */
package com.dradatro.android.util;

import com.dradatro.android.webservice.callbacks.SyncListener;

public class AbstractSyncListener implements SyncListener {

    @Override
    public void onSuccess(int webserviceId, Object result) { }

    @Override
    public void onError(int statusCode, Exception exception, String errorMessage) { }

    @Override
    public void updateProgress(int progress, int max) { }

    @Override
    public void updateProgress(int progress) { }

    @Override
    public void updateStatusText(int flag, String text) { }

    @Override
    public final void onSyncComplete() { }
}
