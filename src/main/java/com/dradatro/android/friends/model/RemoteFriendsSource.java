package com.dradatro.android.friends.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids of users to offer as friends. The web service layer of the app has no suggestions call, so
 * suggestions cannot be loaded (canLoad is false and load reports ERROR_NO_SOURCE); the friend
 * ids are those the friends sync stored.
 */
public class RemoteFriendsSource {

    public static final int ERROR_NO_SOURCE = -1;

    private final Context context;
    private final RemoteFriendsCallback callback;

    public RemoteFriendsSource(Context context, RemoteFriendsCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
    }

    public boolean canLoad() {
        return false;
    }

    public void load() {
        callback.onSuggestionsError(ERROR_NO_SOURCE);
    }

    /**
     * Hands the ids of the users the sync stored to onFriendIdsLoaded (result 0).
     */
    public void loadFriendIds() {
        List<String> ids = new ArrayList<>(FriendsContentManager.getInstance(context).getUserIds());
        callback.onFriendIdsLoaded(0, ids);
    }

    /**
     * Answers of a RemoteFriendsSource; callers implement the parts they use.
     */
    public interface RemoteFriendsCallback {

        default void onSuggestionsLoaded(List<String> referenceIds) {
        }

        default void onSuggestionsError(int errorCode) {
        }

        default void onFriendIdsLoaded(int result, List<String> friendIds) {
        }

        default void onError(String error) {
        }
    }
}
