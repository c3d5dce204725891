/*
 * Holds paging metadata: whether more data exists, and a last-update timestamp.
 */
package com.dradatro.android.friends.model.data.communication;

public class MetaData {
    public Boolean moreDataAvailable;

    public Long lastUpdatedAt;
}
