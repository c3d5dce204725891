/*
 * Keeps the signed-in user's accepted friends and pending requests, read from
 * FriendsContentManager, and refreshes them after a sync finishes or after a change made through
 * the web service. Construction registers the instance with the default EventBus, and detach
 * unregisters it and drops the callback, so detach must be called to stop events. Remove, cancel
 * and accept each send a request, set the friendship's new status, store it and reread both lists.
 * They then report the HTTP status, or -1 when no status is known.
 */
package com.dradatro.android.friends.model;

import android.content.Context;

import com.dradatro.android.friends.FriendsConfiguration;
import com.dradatro.android.friends.model.communication.CommunicationInterface;
import com.dradatro.android.friends.model.communication.RequestBuilder;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.model.data.Friendship;
import com.dradatro.android.friends.model.data.sync.SingleUserResponse;
import com.dradatro.android.friends.model.events.FriendsLoadedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * FriendsListModel on the friendships stored by the friends sync (FriendsContentManager) and the
 * friends web service for changes. A finished sync (FriendsLoadedEvent) reloads the lists.
 */
public class FriendsListModelImpl implements FriendsListModel {

    private final Context context;
    private final FriendsConfiguration config;
    private FriendsListCallback callback;
    /**
     * Reassigned by readLists; both lists stay empty until the first reload, sync event or stored
     * change.
     */
    private List<Friend> friends = new ArrayList<>();
    private List<Friend> friendRequests = new ArrayList<>();

    public FriendsListModelImpl(Context context, FriendsListCallback callback, FriendsConfiguration config) {
        // The application context is kept when there is one, so the model does not hold on to the
        // caller's context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
        this.config = config;
        // EventBus throws when an object registers twice; this check avoids that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Delivered on the main thread; after detach the callback is null and the lists are not
     * reread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FriendsLoadedEvent event) {
        if (callback == null) {
            return;
        }
        readLists();
        // The sync's HTTP status goes through onError even on success, for example 200.
        callback.onError(event.status);
    }

    @Override
    public void reload() {
        readLists();
        if (callback != null) {
            // The sticky event carries the last sync's result; if none has been posted yet, 200 is
            // reported.
            FriendsLoadedEvent last = EventBus.getDefault().getStickyEvent(FriendsLoadedEvent.class);
            callback.onError(last != null ? last.status : HttpURLConnection.HTTP_OK);
        }
    }

    private void readLists() {
        FriendsContentManager manager = FriendsContentManager.getInstance(context);
        // Accepted friendships become the friends list and pending ones the requests list, both
        // read for config.userId.
        friends = manager.loadFriends(config.userId, Friendship.STATUS_ACCEPTED, true);
        friendRequests = manager.loadFriends(config.userId, Friendship.STATUS_PENDING, false);
    }

    @Override
    public void detach() {
        callback = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean hasFriends() {
        return friends != null && !friends.isEmpty();
    }

    @Override
    public List<Friend> getFriends() {
        return friends;
    }

    @Override
    public boolean hasFriendRequests() {
        return friendRequests != null && !friendRequests.isEmpty();
    }

    @Override
    public List<Friend> getFriendRequests() {
        return friendRequests;
    }

    @Override
    public void removeFriend(final Friend friend) {
        deleteFriendship(friend, true);
    }

    @Override
    public void cancelFriendRequest(final Friend friend) {
        deleteFriendship(friend, false);
    }

    /**
     * Deletes the friendship on the server; on success it is stored as deleted, and the callback
     * gets the HTTP status (onFriendRemoved for a friend, onFriendUpdated for a request).
     */
    private void deleteFriendship(final Friend friend, final boolean wasFriend) {
        CommunicationInterface communication = FriendsUtils.createCommunication(context, config);
        // Without a client or a friendship there is nothing to send, so -1 is reported at once
        // through the same callback a server answer would use.
        if (communication == null || friend.friendship == null) {
            report(wasFriend, -1, friend);
            return;
        }
        communication.deleteFriendship(config.userId, friend.friendship.getId(), new Callback<SingleUserResponse>() {
            @Override
            public void success(SingleUserResponse response, Response rawResponse) {
                // The friend object itself is changed, so any list or view holding it sees the
                // deleted status.
                friend.friendship.status = Friendship.STATUS_DELETED;
                store(friend);
                report(wasFriend, rawResponse.getStatus(), friend);
            }

            @Override
            public void failure(RetrofitError error) {
                report(wasFriend, statusOf(error), friend);
            }
        });
    }

    @Override
    public void acceptFriendRequest(final Friend friend) {
        CommunicationInterface communication = FriendsUtils.createCommunication(context, config);
        // Accepting reports through onFriendUpdated, the same as a cancelled request.
        if (communication == null || friend.friendship == null) {
            report(false, -1, friend);
            return;
        }
        communication.acceptFriendship(config.userId, friend.friendship.getId(),
                RequestBuilder.getAcceptFriendshipRequest(friend), new Callback<SingleUserResponse>() {
                    @Override
                    public void success(SingleUserResponse response, Response rawResponse) {
                        friend.friendship.status = Friendship.STATUS_ACCEPTED;
                        store(friend);
                        report(false, rawResponse.getStatus(), friend);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        report(false, statusOf(error), friend);
                    }
                });
    }

    private void store(Friend friend) {
        // Stored with an empty second list, then both lists are reread before the callback runs;
        // the store still happens after detach, and only the report is dropped.
        FriendsContentManager.getInstance(context)
                .replaceFriends(Collections.singletonList(friend), Collections.<Friend>emptyList());
        readLists();
    }

    private void report(boolean removed, int status, Friend friend) {
        if (callback == null) {
            return;
        }
        // removed is true only for removeFriend; cancel and accept both go to onFriendUpdated.
        if (removed) {
            callback.onFriendRemoved(status, friend);
        } else {
            callback.onFriendUpdated(status, friend);
        }
    }

    private static int statusOf(RetrofitError error) {
        // Gives -1 when the error carries no HTTP response, for example a network error.
        return error != null && error.getResponse() != null ? error.getResponse().getStatus() : -1;
    }
}
