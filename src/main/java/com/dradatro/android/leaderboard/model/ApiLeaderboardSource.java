/*
 * Loads one page of a friends or group leaderboard from the server and reports it to a
 * LeaderboardListener. loadPage hands the current page type to fetchLeaderboard, which builds the
 * time-frame id, picks the group or friends endpoint and starts an asynchronous Retrofit call. The
 * callback parses the entries, finds the current user, saves their rank in the rank cache and
 * forwards everything to the listener. The inner LeaderboardCommunication sets up the Retrofit
 * client with a Gson deserializer that also reads the response's meta block, which supplies the
 * total count. setListener must be called before the first response arrives, since both callback
 * paths use the listener.
 */
package com.dradatro.android.leaderboard.model;

import android.content.Context;
import android.support.annotation.NonNull;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;
import at.dradatro.server.comm.resources.data.jsonapi.v1.BaseResource;
import at.dradatro.server.comm.resources.leaderboard.communication.LeaderboardMeta;
import at.dradatro.server.comm.resources.leaderboard.communication.LeaderboardResponse;
import at.dradatro.server.comm.resources.leaderboard.data.FilterOptions;
import at.dradatro.server.comm.resources.leaderboard.data.PageOptions;
import at.dradatro.server.comm.resources.leaderboard.data.leaderboard.LeaderboardAttributes;
import at.dradatro.server.comm.resources.leaderboard.data.leaderboard.LeaderboardResource;
import at.dradatro.server.comm.resources.leaderboard.data.user.UserAttributes;
import at.dradatro.server.comm.resources.leaderboard.data.user.UserResource;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.dradatro.android.leaderboard.view.util.LeaderboardCommunicationSetup;
import com.dradatro.android.leaderboard.view.util.LeaderboardPageType;
import com.dradatro.android.network.base.BaseCommunication;
import com.dradatro.android.network.base.ServerConfig;
import com.dradatro.android.network.base.jsonapi.BaseResourceTypeAdapter;
import com.dradatro.android.network.base.jsonapi.CommunicationStructureDeserializer;

import java.lang.reflect.Type;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ApiLeaderboardSource implements LeaderboardSource {

    /**
     * Retrofit wrapper built once in the constructor; every request goes through its communication
     * interface.
     */
    private final LeaderboardCommunication apiClient;
    private final LeaderboardRankCache rankCache;
    /**
     * Sent as the access_token query parameter on every request.
     */
    private final String accessToken;
    private final String userId;

    /**
     * setPageType changes this for later loadPage calls, but each request captures the page type
     * it was issued with. A late response therefore saves its rank under the page it came from.
     */
    private LeaderboardPageType pageType;
    private LeaderboardListener listener;

    /**
     * Takes the rank cache explicitly; the Context constructor below supplies one backed by
     * SharedPreferences.
     */
    public ApiLeaderboardSource(ServerConfig serverConfig, LeaderboardPageType initialPageType, String userId,
                                LeaderboardCommunicationSetup setup, LeaderboardRankCache rankCache) {
        this.userId = userId;
        this.pageType = initialPageType;
        this.rankCache = rankCache;

        // The setup's key is sent as the access token; its name (the hubs address), title and
        // enabled flag become the endpoint, device id and debug flag.
        this.accessToken = setup.getLeaderboardKey();
        this.apiClient = new LeaderboardCommunication(setup.getName(), serverConfig,
                setup.getTitle(), setup.isEnabled());
    }

    public ApiLeaderboardSource(Context c, ServerConfig serverConfig, LeaderboardPageType initialPageType, String userId,
                                LeaderboardCommunicationSetup setup) {
        // Passes the application context to the preferences cache, not the caller's context.
        this(serverConfig, initialPageType, userId, setup, new PreferencesRankCache(c.getApplicationContext()));
    }

    @Override
    public void loadPage(int offset, int limit) {
        // Always a user-leaderboard request with no around filter, so only offset and limit shape
        // the page.
        fetchLeaderboard(RequestType.FETCH_USER_LEADERBOARD, pageType, offset, limit, null);
    }

    @Override
    public void setPageType(LeaderboardPageType pageType) {
        this.pageType = pageType;
    }

    @Override
    public void setListener(LeaderboardListener listener) {
        this.listener = listener;
    }

    /**
     * around becomes a filter option, and it is null on every path shown here. The page type
     * decides both the leaderboard id and which endpoint is called.
     */
    private void fetchLeaderboard(final int requestType, final LeaderboardPageType pageType, final Integer offset,
                                  final Integer limit, final Integer around) {
        PageOptions pageOptions = new PageOptions();
        pageOptions.setOffset(offset);
        pageOptions.setLimit(limit);


        FilterOptions filterOptions = new FilterOptions();
        filterOptions.setAround(around);

        StringBuilder idBuilder = buildTimeFrameKey(pageType);

        // Passed to the server as only_ranked.
        boolean onlyRanked = pageType.isRankedOnly();
        // True selects the group endpoint keyed by the page type's group id; false selects the
        // friends endpoint keyed by this source's user id.
        boolean isGroup = pageType.isNotFriendsGroup();

        // Asks the server to include user resources; join yields the string user.
        String include = LeaderboardInterface.LeaderboardInclude.join(LeaderboardInterface.LeaderboardInclude.USER);

        if(isGroup){
            apiClient.getCommunicationInterface()
                    .getGroupsLeaderboard(pageType.getApplication(), pageType.getGroupId(),
                            idBuilder.toString(), accessToken, include, true,
                            onlyRanked, pageOptions.toMap(), filterOptions.toMap(), createCallback(requestType, pageType, offset, limit));
        } else{
            apiClient.getCommunicationInterface()
                    .getFriendsLeaderboard(pageType.getApplication(), userId, idBuilder.toString(), accessToken, include, true,
                            onlyRanked, pageOptions.toMap(), filterOptions.toMap(), createCallback(requestType, pageType, offset, limit));
        }
    }

    /**
     * Builds the leaderboard id in the form name:time_frame:(week|month|year):year_(week|month)
     */
    @NonNull
    private StringBuilder buildTimeFrameKey(LeaderboardPageType pageType) {
        StringBuilder idBuilder = new StringBuilder();
        idBuilder.append(pageType.getLeaderboardName());
        idBuilder.append(":").append("time_frame");
        idBuilder.append(":");
        // For the period word, the first field present wins, in the order week, month, year. For
        // example, leaderboard steps with week 7 and week-year Y gives steps:time_frame:week:Y_7.
        // With month 3 instead of a week it gives steps:time_frame:month:Y_3, and with only the
        // week-year it ends in year:Y_.
        if (pageType.getWeekOfYear() != null) {
            idBuilder.append("week");
        } else if (pageType.getMonth() != null) {
            idBuilder.append("month");
        } else if (pageType.getWeekYear() != null) {
            idBuilder.append("year");
        }
        // The year part always comes from the week-year, month ids included.
        idBuilder.append(":").append(pageType.getWeekYear()).append("_");
        if (pageType.getWeekOfYear() != null) {
            idBuilder.append(pageType.getWeekOfYear());
        } else if (pageType.getMonth() != null) {
            idBuilder.append(pageType.getMonth());
        }
        return idBuilder;
    }

    @NonNull
    private Callback<LeaderboardResponse> createCallback(final int requestType, final LeaderboardPageType pageType, final Integer offset, final Integer limit) {
        return new Callback<LeaderboardResponse>() {
            @Override
            public void success(LeaderboardResponse leaderboardResponse, Response response) {
                // The total count comes from the meta block that LeaderboardResponseDeserializer
                // attaches.
                int totalCount = leaderboardResponse.getMeta().getTotalCount();

                List<LeaderboardEntry> leaderboardEntries = LeaderboardEntry.parseLeaderboard(leaderboardResponse);
                LeaderboardEntry current;

                // Only FETCH_USER_LEADERBOARD is handled; any other request type drops the
                // response without calling the listener.
                switch (requestType) {
                    case RequestType.FETCH_USER_LEADERBOARD:
                        // The rank is cached only when the current user appears in this page's
                        // entries. Otherwise the listener is still called, with a null current
                        // entry.
                        current = findCurrentUser(leaderboardEntries);
                        if (current != null) {
                            // The long rank is narrowed to int for the cache.
                            rankCache.saveRank(userId, pageType, (int) current.getRank());
                        }

                        listener.onSuccess(offset, limit, leaderboardEntries, current, totalCount);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Reports the HTTP status when the server answered, or 0 when there was no
                // response at all, as with a network error.
                listener.onFailure(error.getResponse() != null ? error.getResponse().getStatus() : 0);
            }
        };
    }

    /**
     * Scans for the entry whose id equals this source's user id. Returns null for a null or empty
     * list, or when no entry matches.
     */
    private LeaderboardEntry findCurrentUser(List<LeaderboardEntry> entries) {
        LeaderboardEntry result = null;
        if (entries != null && !entries.isEmpty()) {
            for (LeaderboardEntry entry : entries) {
                if (entry.getId().equals(userId)) {
                    result = entry;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Inner class bound to LeaderboardInterface. It supplies the Gson setup and resource type
     * mapping that the base communication class asks for.
     */
    private class LeaderboardCommunication extends BaseCommunication<LeaderboardInterface> {

		protected LeaderboardCommunication(String apiKey, ServerConfig serverConfig, String deviceId, boolean debug) {
            super(LeaderboardInterface.class, apiKey, serverConfig, debug);
            // The device id is set only after the base constructor has run.
            setDeviceId(deviceId);
        }

        @Override
        protected void setupGsonBuilder(GsonBuilder gsonBuilder) {
            // Routes every LeaderboardResponse through the deserializer below so that meta is
            // filled in.
            gsonBuilder.registerTypeAdapter(LeaderboardResponse.class, new LeaderboardResponseDeserializer());
        }

        @Override
        protected BaseResourceTypeAdapter getResourceSerializer() {
            // Maps JSON:API resource type strings to classes. Only leaderboard_entry and user are
            // known; any other type yields null from both methods.
            return new BaseResourceTypeAdapter() {
                @Override
                protected Class<? extends Attributes> getAttributesType(String type) {
                    if (type.equals("leaderboard_entry")) {
                        return LeaderboardAttributes.class;
                    } else if (type.equals("user")) {
                        return UserAttributes.class;
                    }

                    return null;
                }

                @Override
                protected Class<? extends BaseResource> getResourceType(String type) {
                    if (type.equals("leaderboard_entry")) {
                        return LeaderboardResource.class;
                    } else if (type.equals("user")) {
                        return UserResource.class;
                    }

                    return null;
                }
            };
        }

        private class LeaderboardResponseDeserializer extends CommunicationStructureDeserializer<LeaderboardResponse> {
            public LeaderboardResponseDeserializer() {
                super(LeaderboardResponse.class);
            }

            @Override
            public LeaderboardResponse deserializeStructure(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // The base class builds the resource structure. Meta is then deserialized
                // separately from the top-level meta member and attached.
                LeaderboardResponse response = super.deserializeStructure(json, typeOfT, context);
                LeaderboardMeta meta = context.deserialize(json.getAsJsonObject().get("meta"), LeaderboardMeta.class);
                response.setMeta(meta);
                return response;
            }

        }


    }

    /**
     * Request-type tags passed into createCallback and matched in its switch.
     */
    private static class RequestType {
        static final int FETCH_USER_LEADERBOARD = 22;
    }
}
