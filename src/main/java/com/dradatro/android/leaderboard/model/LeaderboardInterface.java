/*
 * Declares the asynchronous Retrofit endpoints for friends and group leaderboards, plus a helper
 * that builds the include query value. Both calls take the same query parameters and deliver a
 * LeaderboardResponse to the given Callback instead of returning one.
 */
package com.dradatro.android.leaderboard.model;

import at.dradatro.server.comm.resources.leaderboard.communication.LeaderboardResponse;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * The leaderboard id path segment is not URL-encoded, so the colons in ids such as
 * name:time_frame:week:Y_7 reach the server as written. The option and filter maps are also added
 * without encoding, one query parameter per entry.
 */
public interface LeaderboardInterface {
	// =========================== APPLICATION LEADERBOARDS =================================================================
	//Get friends leaderboard of a user within an application
	@GET("/leaderboard/v3/applications/{app}/users/{userId}/friends_leaderboards/{id}/entries.json")
	void getFriendsLeaderboard(@Path("app") String app,
							   @Path("userId") String userId,
							   @Path(value = "id", encode = false) String id,
							   @Query("access_token") String accessToken,
							   @Query("include") String include,
							   @Query("return_user") boolean returnUser,
							   @Query("only_ranked") boolean onlyRanked,
							   @QueryMap(encodeNames = false, encodeValues = false) Map<String, String> options,
							   @QueryMap(encodeNames = false, encodeValues = false) Map<String, String> filter,
							   Callback<LeaderboardResponse> callback);

	//Get group leaderboard within an application
	@GET("/leaderboard/v3/applications/{app}/groups/{groupId}/leaderboards/{id}/entries.json")
	void getGroupsLeaderboard(@Path("app") String app,
							  @Path("groupId") String groupId,
							  @Path(value = "id", encode = false) String id,
							  @Query("access_token") String accessToken,
							  @Query("include") String include,
							  @Query("return_user") boolean returnUser,
							  @Query("only_ranked") boolean onlyRanked,
							  @QueryMap(encodeNames = false, encodeValues = false) Map<String, String> options,
							  @QueryMap(encodeNames = false, encodeValues = false) Map<String, String> filter,
							  Callback<LeaderboardResponse> callback);

	/**
	 * Values that can be requested through the include query parameter.
	 */
	enum LeaderboardInclude {
		USER("user");

		private final String queryValue;

		LeaderboardInclude(String queryValue) {
			this.queryValue = queryValue;
		}


		/**
		 * Null varargs give null; otherwise this delegates to the list version.
		 */
		public static String join(LeaderboardInclude... toInclude) {
			return toInclude == null ? null : join(Arrays.asList(toInclude));
		}

		/**
		 * Joins the query values with commas in the given order; a null or empty list gives null.
		 * For example, USER gives user, and USER, USER gives user,user.
		 */
		public static String join(List<LeaderboardInclude> keys) {
			String result = null;

			if (keys != null && !keys.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				// The flag keeps a comma off the front of the string.
				boolean isFirst = true;

				for (LeaderboardInclude key : keys) {
					if (isFirst) {
						isFirst = false;
					} else {
						sb.append(",");
					}
					sb.append(key.queryValue);
				}

				result = sb.toString();
			}

			return result;
		}

	}

}
