package com.dradatro.android.data;

/**
 * Posted when a sync finished, so lists showing synced data reload.
 */
public class SyncCompletedData {

    private final long timestamp = System.currentTimeMillis();

    public long getTimestamp() {
        return timestamp;
    }
}
