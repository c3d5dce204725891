package com.dradatro.android.friends.model.data.sync;

/**
 * Holds the relationships between user and all his friends
 *
 */
public class Relationship {
    /**
     * The user to fetch the friendships from
     */
    public SyncFriend user;

    /**
     * the friend related to a friendship object
     */
    public SyncFriend friend;

    /**
     * a list of users related to the fetched data
     */
    public SyncFriends users;
}
