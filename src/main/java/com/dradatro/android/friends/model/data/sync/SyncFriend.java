package com.dradatro.android.friends.model.data.sync;

import com.dradatro.android.friends.model.data.communication.BaseData;

/**
 * This is a helper class for the synchronization of the relationships
 * between Users and Friendship Objects
 *
 */
public class SyncFriend {

    /**
     * This data object contains the user related to the fetched relationships.
     * Can be null.
     */
    public BaseData data;
}
