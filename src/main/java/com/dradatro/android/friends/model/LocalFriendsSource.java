package com.dradatro.android.friends.model;

import android.content.Context;

import com.dradatro.android.friends.model.data.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * The users and friendships stored on the device by the friends sync.
 */
public class LocalFriendsSource {

    private final Context context;
    private final LocalFriendsCallback callback;

    public LocalFriendsSource(Context context, LocalFriendsCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
    }

    private FriendsContentManager manager() {
        return FriendsContentManager.getInstance(context);
    }

    /**
     * True when the sync has stored any user.
     */
    public boolean canLoad() {
        return hasCachedFriends();
    }

    public boolean hasCachedFriends() {
        return !manager().getUserIds().isEmpty();
    }

    /**
     * True when a stored friend request to the user waits for an answer.
     */
    public boolean hasCachedRequests() {
        for (Friend friend : cachedFriends()) {
            if (friend.friendship != null && friend.friendship.status == 4 && !friend.friendship.initiator) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the ids of the stored users to onLocalFriendsLoaded.
     */
    public void load() {
        List<String> ids = new ArrayList<>(manager().getUserIds());
        callback.onLocalFriendsLoaded(0, ids);
    }

    /**
     * Replays the stored friends: onStarted, onFriendAdded for each, then onFinished.
     */
    public void loadCached() {
        callback.onStarted();
        List<Friend> friends = cachedFriends();
        for (int i = 0; i < friends.size(); i++) {
            callback.onFriendAdded(i, friends.get(i));
        }
        callback.onFinished(true, null);
    }

    private List<Friend> cachedFriends() {
        List<Friend> friends = new ArrayList<>();
        for (String ownerId : ownerIds()) {
            friends.addAll(manager().loadFriends(ownerId, -1, true));
        }
        return friends;
    }

    /**
     * The stored friendships belong to the signed-in user; their owner ids are read back from
     * the friendship rows.
     */
    private List<String> ownerIds() {
        List<String> owners = new ArrayList<>();
        android.database.Cursor c = context.getContentResolver().query(
                com.dradatro.android.friends.model.facade.UsersFacade.CONTENT_URI_FRIENDSHIPS,
                new String[]{"DISTINCT userId"}, null, null, null);
        if (c != null) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                owners.add(c.getString(0));
            }
            c.close();
        }
        return owners;
    }

    /**
     * Answers of a LocalFriendsSource; callers implement the parts they use.
     */
    public interface LocalFriendsCallback {

        /**
         * By default the ids of a successful load go to loadFriends.
         */
        default void onLocalFriendsLoaded(int errorCode, List<String> ids) {
            if (errorCode == 0) {
                loadFriends(ids);
            }
        }

        default void loadFriends(List<String> ids) {
        }

        default void onStarted() {
        }

        default void onFriendAdded(int index, Friend friend) {
        }

        default void onFriendRemoved(int index, Friend friend) {
        }

        default void onFriendUpdated(int index, Friend friend) {
        }

        default void onFinished(boolean successful, Exception error) {
        }

        default void onUpdateFinished(boolean successful, Exception error) {
        }

        default void onCancelled() {
        }
    }
}
