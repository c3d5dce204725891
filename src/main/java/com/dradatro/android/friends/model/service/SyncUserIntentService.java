/*
 * Fetches a user's friendships from the server, possibly across several pages, and stores them
 * locally. onHandleIntent reads the configuration, resets the filter and page fields and sets the
 * page size; syncFriends then makes the first request, parses it with Gson and, on a status below
 * 300, hands it to syncAllPages. syncAllPages stores each page and keeps requesting while the
 * response meta reports more data. The filter and page fields are shared state that
 * buildQueryParams reads, so they must be set before each request. At the end, the first
 * response's status is reported, or 500 if anything threw.
 */
package com.dradatro.android.friends.model.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradatro.android.friends.FriendsConfiguration;
import com.dradatro.android.friends.FriendsHelper;
import com.dradatro.android.friends.model.FriendsContentManager;
import com.dradatro.android.friends.model.FriendsPreferences;
import com.dradatro.android.friends.model.FriendsUtils;
import com.dradatro.android.friends.model.communication.CommunicationInterface;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.model.data.communication.Page;
import com.dradatro.android.friends.model.data.sync.MultiUserResponse;
import com.dradatro.android.friends.model.data.sync.SyncFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

public class SyncUserIntentService extends IntentService {

    /**
     * Null for the first request, which makes buildQueryParams choose between an incremental and a
     * full sync; each later page sets a filter holding only updatedSince.
     */
    private SyncFilter filter;
    /**
     * Holds the requested page size; null when syncPageSize is zero or less, and then no
     * page[size] parameter is sent.
     */
    private Page page;
    private FriendsConfiguration configuration;
    private final Gson gson;

    public SyncUserIntentService() {
        super("SyncIntentService");

        // The naming policy maps Java fields to lower-case, underscore-separated JSON keys, so
        // lastUpdatedAt is read from last_updated_at.
        gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            Log.w("SyncUserIntentService", "intent null");
            return;
        }
        // Same extra key that ConfigurableFragment reads, so one configuration parcel serves both
        // the service and the views.
        configuration = intent.getParcelableExtra("friendsConfig");
        if (configuration == null) {
            Log.w("SyncUserIntentService", "Not configuration provided");
            return;
        }
        // IntentService reuses one instance for queued intents, so a filter left over from an
        // earlier paginated run would otherwise skip the incremental/full-sync choice.
        setFilter(null);
        setPage(null);

        // For example, a syncPageSize of 50 sends page[size]=50 on the first request, and
        // syncAllPages copies it to every later page.
        if (configuration.syncPageSize > 0) {
            Page defaultPage = new Page();
            defaultPage.setSize(configuration.syncPageSize);
            setPage(defaultPage);
        }
        syncFriends();
    }

    private void syncFriends() {
        CommunicationInterface newCommunication = FriendsUtils.createCommunication(getApplicationContext(), configuration);

        try {
            Response response = newCommunication.getFriendships(configuration.userId, buildQueryParams());

            MultiUserResponse multiUserResponse = readFriendships(response);

            // The status is checked after parsing, so a body that parses but arrives with a 4xx or
            // 5xx status is still not stored.
            if (multiUserResponse != null && response.getStatus() < 300) {
                syncAllPages(multiUserResponse);
            } else {
                Log.d("SyncUserIntentService", "ERROR receiving data");
            }

            // This is the first request's status; an exception on any later page jumps to the
            // catch and reports 500 instead.
            reportSyncStatus(response.getStatus());
        } catch (Exception e) {
            // Any exception from the request, parsing or storing ends up here, and the sync is
            // reported as status 500.
            Log.e("SyncUserIntentService", "ERROR receiving data: " + e.getMessage());
            reportSyncStatus(500);
        }
    }

    /**
     * Gson returns null for an empty body, which syncFriends treats as an error. The reader is
     * closed in finally, so the body stream is released even when parsing throws.
     */
    private MultiUserResponse readFriendships(Response response) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
        try {
            return gson.fromJson(reader, MultiUserResponse.class);
        } finally {
            reader.close();
        }
    }

    /**
     * Posts an event carrying the user id and status, so the UI learns the sync ended whether it
     * worked or not.
     */
    private void reportSyncStatus(int statusCode) {
        FriendsHelper.postFriendsLoadedEvent(getApplicationContext(), configuration.userId, statusCode);
    }

    /**
     * Stores the page it is given, then asks for the next one only while meta.moreDataAvailable is
     * true. The loop ends on that flag or when a response parses to null. The status of later
     * responses is not checked here.
     */
    private void syncAllPages(MultiUserResponse firstPage) throws URISyntaxException, IOException {
        MultiUserResponse multiUserResponse = firstPage;

        while (multiUserResponse != null) {
            Log.d("SyncUserIntentService", "Received data");
            //Save fetched friends
            storeFriends(multiUserResponse);

            if (multiUserResponse.getMeta().moreDataAvailable) {
                // Example: a page whose meta has lastUpdatedAt T and moreDataAvailable true leads
                // to a next request with filter[updated_since]=T and the same page[size].
                SyncFilter nextPageFilter = new SyncFilter();
                nextPageFilter.setUpdatedSince(multiUserResponse.getMeta().lastUpdatedAt);
                setFilter(nextPageFilter);

                //set same page size
                Page nextPage = new Page();
                // Copies the size set in onHandleIntent; with syncPageSize of zero or less, page is
                // null and the size stays unset.
                if (page != null) {
                    nextPage.setSize(page.size);
                }
                setPage(nextPage);

                // Each follow-up page uses a newly created communication object and goes through
                // buildQueryParams, which now takes the filter branch.
                CommunicationInterface newCommunication = FriendsUtils.createCommunication(getApplicationContext(), configuration);
                Response response = newCommunication.getFriendships(configuration.userId, buildQueryParams());
                multiUserResponse = readFriendships(response);

            } else {
                multiUserResponse = null;
            }
        }
    }

    private void storeFriends(MultiUserResponse multiUserResponse) {
        List<Friend> friends = new ArrayList<>();
        List<Friend> rejectedFriends = new ArrayList<>();
        // Friendships with status 16 or 8 go to the rejected list and all others to the main list;
        // both lists go to replaceFriends in one call.
        List<Friend> multiUserFriends = multiUserResponse.getFriends(configuration.userId);
        for (Friend friend : multiUserFriends) {
            if (friend.friendship.status == 16 || friend.friendship.status == 8) {
                rejectedFriends.add(friend);
            } else {
                friends.add(friend);
            }
        }

        FriendsContentManager.getInstance(this).replaceFriends(friends, rejectedFriends);

        // The timestamp is saved after every page, so the next run's incremental sync starts from
        // the last page that was stored.
        if (multiUserResponse.getMeta().lastUpdatedAt != null) {
            FriendsPreferences.getInstance(getApplicationContext()).setUpdatedAt(multiUserResponse.getMeta().lastUpdatedAt);
        }
    }

    private HashMap<String, String> buildQueryParams() {
        HashMap<String, String> queryParams = new HashMap<>();
        if (filter != null) {
            if (filter.getStatus() != null) {
                queryParams.put("filter[status]", filter.getStatus());
            }
            if (filter.getInitiator() != null) {
                queryParams.put("filter[initiator]", filter.getInitiator());
            }
            if (filter.updatedSince != null) {
                queryParams.put("filter[updated_since]", String.valueOf(filter.getUpdatedSince()));
            }
        } else {
            // Stays 0 on a full sync, which asks the server for everything.
            long updateTimestamp = 0;
            // once a week the stored friends are cleared and a complete sync is done
            if (FriendsPreferences.getInstance(getApplicationContext()).getNextFullSync() > System.currentTimeMillis()) {
                // The next full sync is still in the future, so only changes since the stored
                // updated-at time are requested.
                updateTimestamp = FriendsPreferences.getInstance(getApplicationContext()).getUpdatedAt();
            } else {
                // Schedules the next full sync 604,800,000 ms (seven days) ahead and clears the
                // stored friends before requesting from timestamp 0. The product fits in an int,
                // so it does not overflow.
                FriendsPreferences.getInstance(getApplicationContext()).setNextFullSync(System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000);
                FriendsContentManager.getInstance(getApplicationContext()).clearFriends();
            }
            queryParams.put("filter[updated_since]", String.valueOf(updateTimestamp));
        }

        // On later pages, page is never null but its size stays unset when syncPageSize was zero
        // or less, so the parameter is left out.
        if (page != null && page.size != null) {
            queryParams.put("page[size]", String.valueOf(page.size));
        }
        return queryParams;
    }

    public void setFilter(SyncFilter filter) {
        this.filter = filter;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
