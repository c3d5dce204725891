package com.dradatro.android.webservice.callbacks;

/**
 * Callback interface used for notifying that all the data was synced to server
 *
 */
public interface SyncListener extends ProgressListener
{
    /**
     * Called after all the data that needs to be synced is synced
     */
    public void onSyncComplete();
}
