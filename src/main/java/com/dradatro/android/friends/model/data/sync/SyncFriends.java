package com.dradatro.android.friends.model.data.sync;

import com.dradatro.android.friends.model.data.communication.BaseData;

import java.util.List;

/**
 * This is a helper class for the synchronization of the relationships
 * between Users and Friendship Objects
 *
 */
public class SyncFriends {

    /**
     * This data object contains the users related to the fetched relationships
     */
    public List<BaseData> data;
}
