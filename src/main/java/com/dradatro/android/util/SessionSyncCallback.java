/*
 * Receives a session sync's start count, progress, finish and error events.
 */
package com.dradatro.android.util;

public interface SessionSyncCallback
{
    void onSyncStarted(int sessionCount);
    void onSyncProgress(int progress, int max);
    void onSyncFinished();
    void onSyncError();
}
