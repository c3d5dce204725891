/*
 * Sends user searches and friend requests to the web service and reports each answer to one
 * FriendsSyncCallback. The three page loaders and the two fetch methods share the private search
 * method. They differ only in the search attribute and in which callback receives the page, chosen
 * by the PageListener they pass. Each page found first has its friendship statuses updated in
 * FriendsContentManager for the configured user, and a friend request answer is stored there too.
 * A missing client, or an error without an HTTP response, is reported as ERROR_NO_CONNECTION.
 */
package com.dradatro.android.friends.model;

import android.content.Context;
import android.text.TextUtils;

import com.dradatro.android.friends.FriendsConfiguration;
import com.dradatro.android.friends.model.communication.CommunicationInterface;
import com.dradatro.android.friends.model.communication.RequestBuilder;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.model.data.search.SearchUserRequest;
import com.dradatro.android.friends.model.data.search.SearchUserResponse;
import com.dradatro.android.friends.model.data.sync.SingleUserResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * FriendsSyncSource on the friends web service (CommunicationInterface). Found users get the
 * friendship status stored on the device; a sent request is stored as well.
 */
public class FriendsService implements FriendsSyncSource {

    /**
     * Attribute values sent in a search request to say which field the terms match: name for text
     * search, id and reference_id for id lists.
     */
    public static final String SEARCH_ATTRIBUTE_NAME = "name";
    public static final String SEARCH_ATTRIBUTE_ID = "id";
    public static final String SEARCH_ATTRIBUTE_REFERENCE_ID = "reference_id";

    /**
     * Reported when no HTTP status is known, e.g. without a network.
     */
    public static final int ERROR_NO_CONNECTION = -1;

    private final Context context;
    private final FriendsConfiguration configuration;
    private final FriendsSyncCallback callback;

    public FriendsService(Context context, FriendsConfiguration configuration, FriendsSyncCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.configuration = configuration;
        this.callback = callback;
    }

    @Override
    public void loadFriends(final String query, final int page, final int pageSize) {
        // The caller's query, page and pageSize are handed back with the results, so the callback
        // can match them to its request.
        search(RequestBuilder.userSearchRequest(query, SEARCH_ATTRIBUTE_NAME, page, pageSize), new PageListener() {
            @Override
            public void onPage(List<Friend> friends, boolean hasMore) {
                callback.onFriendsPage(query, friends, hasMore, page, pageSize);
            }
        });
    }

    @Override
    public void loadPage(List<String> userIds, final int page, final int pageSize) {
        // The ids joined with commas are reported as the query, for example ids a and b give a,b.
        final String query = TextUtils.join(",", userIds);
        // The builder gets a copy of the list, not the caller's own list.
        search(RequestBuilder.emailUserSearchRequest(new ArrayList<>(userIds), SEARCH_ATTRIBUTE_ID, page, pageSize),
                new PageListener() {
                    @Override
                    public void onPage(List<Friend> friends, boolean hasMore) {
                        callback.onFriendsPage(query, friends, hasMore, page, pageSize);
                    }
                });
    }

    @Override
    public void loadFilteredPage(final List<String> userIds, final int page, final int pageSize) {
        search(RequestBuilder.emailUserSearchRequest(new ArrayList<>(userIds), SEARCH_ATTRIBUTE_ID, page, pageSize),
                new PageListener() {
                    @Override
                    public void onPage(List<Friend> friends, boolean hasMore) {
                        // The caller's own list is reported back, not the copy given to the
                        // builder.
                        callback.onFilteredPage(userIds, friends, hasMore, page, pageSize);
                    }
                });
    }

    /**
     * Loads the users with the given ids; answers with onFilteredPage.
     */
    public void fetchUsersByIds(List<String> userIds, int page, int pageSize) {
        loadFilteredPage(userIds, page, pageSize);
    }

    /**
     * Loads the users with the given reference ids; answers with onFilteredPage.
     */
    public void fetchUsersByReferenceIds(final List<String> referenceIds, final int page, final int pageSize) {
        // The same search as loadFilteredPage, but matched on reference_id and reported with the
        // reference ids.
        search(RequestBuilder.emailUserSearchRequest(new ArrayList<>(referenceIds), SEARCH_ATTRIBUTE_REFERENCE_ID, page,
                pageSize), new PageListener() {
            @Override
            public void onPage(List<Friend> friends, boolean hasMore) {
                callback.onFilteredPage(referenceIds, friends, hasMore, page, pageSize);
            }
        });
    }

    @Override
    public void addFriendRequest(final Friend friend) {
        CommunicationInterface communication = FriendsUtils.createCommunication(context, configuration);
        if (communication == null) {
            // Reported through onFriendAdded like a server answer, with -1 as the status.
            callback.onFriendAdded(ERROR_NO_CONNECTION, friend);
            return;
        }
        communication.requestFriendship(configuration.userId, RequestBuilder.getRequestFriendshipRequest(friend),
                new Callback<SingleUserResponse>() {
                    @Override
                    public void success(SingleUserResponse response, Response rawResponse) {
                        // A null response counts as no created friendship; then the friend passed
                        // in is reported unchanged and nothing is stored.
                        List<Friend> created = response != null
                                ? response.getFriends(configuration.userId) : Collections.<Friend>emptyList();
                        Friend result = friend;
                        if (!created.isEmpty()) {
                            // Only the first created friendship is reported, but all of them are
                            // stored.
                            result = created.get(0);
                            // The response may leave out the user; keep the one already shown.
                            if (result.user == null) {
                                result.user = friend.user;
                            }
                            FriendsContentManager.getInstance(context)
                                    .replaceFriends(created, Collections.<Friend>emptyList());
                        }
                        callback.onFriendAdded(rawResponse.getStatus(), result);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The friend passed in is reported with the HTTP status, or -1 when there
                        // is no response.
                        callback.onFriendAdded(statusOf(error), friend);
                    }
                });
    }

    private void search(SearchUserRequest request, final PageListener listener) {
        CommunicationInterface communication = FriendsUtils.createCommunication(context, configuration);
        if (communication == null) {
            // Without a client the listener is never called, so the caller gets onError instead of
            // a page.
            callback.onError(ERROR_NO_CONNECTION);
            return;
        }
        communication.searchUser(request, new Callback<SearchUserResponse>() {
            @Override
            public void success(SearchUserResponse response, Response rawResponse) {
                List<Friend> friends = response.getFriends(configuration.userId);
                // Stored statuses are applied to the found users before the page is handed on.
                FriendsContentManager.getInstance(context).updateFriendStatuses(friends, configuration.userId);
                // A response without metadata counts as having no more pages.
                boolean hasMore = response.getMetaData() != null && response.getMetaData().isMoreDataAvailable();
                listener.onPage(friends, hasMore);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed search goes to onError for every loader, never to the page callback.
                callback.onError(statusOf(error));
            }
        });
    }

    private static int statusOf(RetrofitError error) {
        if (error != null && error.getResponse() != null) {
            return error.getResponse().getStatus();
        }
        return ERROR_NO_CONNECTION;
    }

    /**
     * Lets each loader choose its callback method while sharing one search path.
     */
    private interface PageListener {
        void onPage(List<Friend> friends, boolean hasMore);
    }
}
