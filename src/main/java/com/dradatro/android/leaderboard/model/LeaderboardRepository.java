/*
 * Loads leaderboard pages from the server over Retrofit and hands the parsed entries to a
 * RepositoryListener. loadPage builds paging and filter options plus a time-frame key from the
 * current page type, then calls either the groups or the friends endpoint. The callback parses the
 * response with LeaderboardEntry.parseLeaderboard, stores the current user's rank in the rank
 * cache and reports the page. The inner LeaderboardService configures Gson so that
 * "leaderboard_entry" and "user" resources map to their classes and the response's meta block is
 * attached. setCallback must be called before a load completes, because both callback paths use
 * the listener.
 */
package com.dradatro.android.leaderboard.model;

import android.content.Context;
import android.support.annotation.NonNull;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;
import at.dradatro.server.comm.resources.data.jsonapi.v1.BaseResource;
import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dradatro.android.network.base.BaseCommunication;
import com.dradatro.android.network.base.ClientConfig;
import com.dradatro.android.network.base.jsonapi.BaseResourceAdapter;
import com.dradatro.android.network.base.jsonapi.StructureDeserializer;
import com.dradatro.android.leaderboard.view.util.LeaderboardCommunicationSetup;
import com.dradatro.android.leaderboard.view.util.LeaderboardPageType;

import java.lang.reflect.Type;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LeaderboardRepository implements LeaderboardDataSource
{

	private final String userId;
	private final String authToken;
	private final LeaderboardService service;
	/**
	 * Not final because setPageType replaces it; the next loadPage uses the new value, while
	 * requests already sent keep the type they captured.
	 */
	private LeaderboardPageType pageType;
	private final LeaderboardRankCache storage;

	private RepositoryListener callback;

	/**
	 * The setup supplies the auth token sent with every request, and the service's serializer
	 * name, device id and cache flag.
	 */
	public LeaderboardRepository(ClientConfig clientConfig, LeaderboardPageType pageType, String userId, LeaderboardCommunicationSetup setup, LeaderboardRankCache storage)
	{
		this.userId = userId;
		this.pageType = pageType;
		this.storage = storage;

		this.authToken = setup.getLeaderboardKey();
		this.service = new LeaderboardService(setup.getName(), clientConfig, setup.getTitle(), setup.isEnabled());
	}

	/**
	 * Builds a preferences-backed rank cache from the application context rather than from the
	 * context passed in.
	 */
	public LeaderboardRepository(Context context, ClientConfig clientConfig, LeaderboardPageType pageType, String userId, LeaderboardCommunicationSetup setup)
	{
		this(clientConfig, pageType, userId, setup, new PreferencesRankCache(context.getApplicationContext()));
	}

	@Override
	public void loadPage(int pageNum, int pageSize)
	{
		// 22 is the request code for a page load
		requestLeaderboard(22, pageType, pageNum, pageSize, null);
	}

	@Override
	public void setPageType(LeaderboardPageType pageType)
	{
		this.pageType = pageType;
	}

	@Override
	public void setCallback(RepositoryListener callback)
	{
		this.callback = callback;
	}

	/**
	 * pageNum is passed unchanged as the offset and pageSize as the limit. around is null for page
	 * loads, so the filter has no around value. The include parameter requests user resources,
	 * which parseLeaderboard needs before it can build any entry.
	 */
	private void requestLeaderboard(final int requestCode, final LeaderboardPageType pageType, final Integer pageNum, final Integer pageSize, Integer around)
	{
		final PageOptions pageOptions = new PageOptions();
		pageOptions.setOffset(pageNum);
		pageOptions.setLimit(pageSize);
		final FilterOptions filterOptions = new FilterOptions();
		filterOptions.setAround(around);

		StringBuilder timeFrame = buildTimeFrame(pageType);

		boolean friendsGroup = pageType.isRankedOnly();
		boolean ranked = pageType.isNotFriendsGroup();

		String leaderboardType = LeaderboardInterface.LeaderboardInclude.join(LeaderboardInterface.LeaderboardInclude.USER);
		// When ranked is true the groups endpoint is called with the group id; otherwise the
		// friends endpoint is called with this repository's user id.
		if (ranked)
			service.getCommunicationInterface().getGroupsLeaderboard(pageType.getApplication(), pageType.getGroupId(), timeFrame.toString(), authToken, leaderboardType, true, friendsGroup, pageOptions.toMap(), filterOptions.toMap(), createCallback(requestCode, pageType, pageNum, pageSize));
		else
			service.getCommunicationInterface().getFriendsLeaderboard(pageType.getApplication(), userId, timeFrame.toString(), authToken, leaderboardType, true, friendsGroup, pageOptions.toMap(), filterOptions.toMap(), createCallback(requestCode, pageType, pageNum, pageSize));
	}

	@NonNull
	private Callback<LeaderboardResponse> createCallback(final int requestCode, final LeaderboardPageType pageType, final Integer pageNum, final Integer pageSize)
	{
		return new Callback<LeaderboardResponse>()
		{
			@Override
			public void success(LeaderboardResponse leaderboardResponse, Response response)
			{
				int totalCount = leaderboardResponse.getMeta().getTotalCount();
				List<LeaderboardEntry> leaderboardEntries = LeaderboardEntry.parseLeaderboard(leaderboardResponse);

				LeaderboardEntry currentUser = null;
				// Only page-load responses are handled; a response to any other request code is
				// parsed and then ignored.
				if (requestCode == 22)
				{
					currentUser = findCurrentUserEntry(leaderboardEntries);
					if (currentUser != null)
					{
						// The rank is narrowed to int for the cache; a rank the server omitted is
						// saved as -1.
						storage.saveRank(userId, pageType, (int) currentUser.getRank());
					}
					callback.onPageLoaded(pageNum, pageSize, leaderboardEntries, currentUser, totalCount);
				}
			}

			@Override
			public void failure(RetrofitError retrofitError)
			{
				// Reports status 0 when the error carries no HTTP response, such as a connection
				// failure.
				callback.onLoadFailed(retrofitError.getResponse() != null ? retrofitError.getResponse().getStatus() : 0);
			}
		};
	}

	@NonNull
	private StringBuilder buildTimeFrame(LeaderboardPageType pageType)
	{
		StringBuilder timeFrame = new StringBuilder();
		timeFrame.append(pageType.getLeaderboardName());
		timeFrame.append(":");
		timeFrame.append("time_frame");
		timeFrame.append(":");
		if (pageType.getWeekOfYear() != null)
			timeFrame.append("week");
		else if (pageType.getMonth() != null)
			timeFrame.append("month");
		else if (pageType.getWeekYear() != null)
			timeFrame.append("year");

		timeFrame.append(":");
		timeFrame.append(pageType.getWeekYear());
		timeFrame.append("_");
		if (pageType.getWeekOfYear() != null)
			timeFrame.append(pageType.getWeekOfYear());
		else if (pageType.getMonth() != null)
			timeFrame.append(pageType.getMonth());
		return timeFrame;
	}

	/**
	 * Matches each entry id against this repository's user id, and returns null when the user is
	 * not on the page.
	 */
	private LeaderboardEntry findCurrentUserEntry(List<LeaderboardEntry> entries)
	{
		if (entries == null || entries.isEmpty())
			return null;
		for (LeaderboardEntry entry : entries)
		{
			if (entry.getId().equals(userId))
				return entry;
		}
		return null;
	}

	private class LeaderboardService extends BaseCommunication<LeaderboardInterface>
	{

		protected LeaderboardService(String resourceSerializerName, ClientConfig clientConfig, String deviceId, boolean apacheCacheEnabled)
		{
			super(LeaderboardInterface.class, resourceSerializerName, clientConfig, apacheCacheEnabled);
			this.setDeviceId(deviceId);
		}

		@Override
		protected void setupGsonBuilder(GsonBuilder gsonBuilder)
		{
			gsonBuilder.registerTypeAdapter(LeaderboardResponse.class, new ResponseDeserializer());
		}

		@Override
		protected BaseResourceAdapter getResourceSerializer()
		{
			// Maps JSON:API type strings to classes; any type other than "leaderboard_entry" or
			// "user" gets null.
			return new BaseResourceAdapter()
			{
				@Override
				protected Class<? extends Attributes> getAttributesType(String attributesType)
				{
					if (attributesType.equals("leaderboard_entry"))
					{
						return LeaderboardAttributes.class;
					}
					else if (attributesType.equals("user"))
					{
						return UserAttributes.class;
					}
					else
					{
						return null;
					}
				}

				@Override
				protected Class<? extends BaseResource> getResourceType(String resourceType)
				{
					if (resourceType.equals("leaderboard_entry"))
					{
						return LeaderboardResource.class;
					}
					else if (resourceType.equals("user"))
					{
						return UserResource.class;
					}
					else
					{
						return null;
					}
				}
			};
		}

		/**
		 * Both deserialize entry points run the same parse, so meta is attached whichever one is
		 * called.
		 */
		private class ResponseDeserializer extends StructureDeserializer
		{

			@Override
			public CommunicationStructure deserializeStructure(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
			{
				return parseLeaderboardResponse(json, typeOfT, context);
			}

			@Override
			public LeaderboardResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
			{
				return parseLeaderboardResponse(json, typeOfT, context);
			}

			public ResponseDeserializer()
			{
				super(LeaderboardResponse.class);
			}

			/**
			 * The base class parses data and included, and meta is then read separately from the
			 * top-level "meta" field; the success callback takes totalCount from it.
			 */
			public LeaderboardResponse parseLeaderboardResponse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
			{
				LeaderboardResponse response = (LeaderboardResponse) super.deserializeStructure(json, typeOfT, context);
				// add meta data
				JsonObject jsonObject = json.getAsJsonObject();
				JsonElement metaJson = jsonObject.get("meta");
				LeaderboardMeta meta = context.deserialize(metaJson, LeaderboardMeta.class);
				response.setMeta(meta);
				return response;
			}
		}
	}
}
