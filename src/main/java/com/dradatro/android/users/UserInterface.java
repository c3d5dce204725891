/*
 * Declares the Retrofit service used by UserCommunicationClient, with methods for the user-goal,
 * asset, resource, privacy-setting and marketing-consent endpoints. Every call sends the token as
 * the access_token query parameter. Goal methods return their parsed envelope and block the
 * calling thread. All other methods are void and deliver the result to a Callback. Goal paths fix
 * v1, privacy settings v2 and marketing consent v3, while asset and resource calls take the
 * version as a path argument. Query maps are inserted without URL encoding, so callers must pass
 * keys and values already encoded.
 */
package com.dradatro.android.users;

import at.dradatro.server.comm.resources.data.jsonapi.v1.AttributeResource;
import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationError;
import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;
import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructureWithErrors;
import at.dradatro.server.comm.resources.users.communication.PrivacyCommunication;
import at.dradatro.server.comm.resources.users.communication.assets.AssetsCommunication;
import at.dradatro.server.comm.resources.users.communication.resources.ResourceCommunication;
import at.dradatro.server.comm.resources.users.data.consent.MarketingConsentResource;
import at.dradatro.server.comm.resources.users.data.user.GoalResource;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface UserInterface
{
		/**
		 * Like every goal method this is synchronous, so an HTTP or network failure reaches the
		 * caller as a thrown RetrofitError rather than a returned value. The request body is the
		 * plain envelope, and only the response type carries errors.
		 */
		@POST("/resources/v1/users/{user}/goals")
		CommunicationStructureWithErrors<GoalResource, AttributeResource, CommunicationError> createGoal(@Path("user") String userId, @Query("access_token") String token, @Body CommunicationStructure<GoalResource, AttributeResource> goal);

		@DELETE("/resources/v1/users/{user}/goals/{goal}")
		CommunicationStructureWithErrors<GoalResource, AttributeResource, CommunicationError> deleteGoal(@Path("user") String userId, @Path("goal") String goalId, @Query("access_token") String token);

		/**
		 * Fetches a single goal, addressed by both the user id and the goal id in the path.
		 */
		@GET("/resources/v1/users/{user}/goals/{goal}")
		CommunicationStructureWithErrors<GoalResource, AttributeResource, CommunicationError> getGoal(@Path("user") String userId, @Path("goal") String goalId, @Query("access_token") String token);

		/**
		 * Lists the user's goals; it has no paging or filter parameters.
		 */
		@GET("/resources/v1/users/{user}/goals")
		CommunicationStructureWithErrors<GoalResource, AttributeResource, CommunicationError> goalIndex(@Path("user") String userId, @Query("access_token") String token);

		/**
		 * Takes the same body type as createGoal, but targets one existing goal by id with PATCH.
		 */
		@PATCH("/resources/v1/users/{user}/goals/{goal}")
		CommunicationStructureWithErrors<GoalResource, AttributeResource, CommunicationError> updateGoal(@Path("user") String userId, @Path("goal") String goalId, @Query("access_token") String token, @Body CommunicationStructure<GoalResource, AttributeResource> goal);

	/*
	 	Assets
	 */

		@GET("/assets/{version}/{path}")
		@Headers("Content-type: application/json")
		void listAssets(@Path("version") String version, @Path(value = "path", encode = false) String path, @Query("access_token") String token, @QueryMap(encodeNames = false, encodeValues = false) Map<String, String> properties, Callback<AssetsCommunication> callback);

	/*
	 	Resources
	*/
		@GET("/resources/{version}/users/{userId}/{path}")
		@Headers("Content-type: application/json")
		void listResources(@Path("version") String version, @Path("userId") String userId, @Path(value = "path", encode = false) String path, @Query("access_token") String token, @QueryMap(encodeNames = false, encodeValues = false) Map<String, String> properties, Callback<ResourceCommunication> callback);

		/**
		 * With encode = false the path argument is inserted verbatim, so a value such as "a/b"
		 * spans two URL segments. The same holds for listResources, listAssets and patchResource.
		 */
		@POST("/resources/{version}/users/{userId}/{path}")
		@Headers("Content-type: application/json")
		void postResource(@Path("version") String version, @Path("userId") String userId, @Path(value = "path", encode = false) String path, @Query("access_token") String accessToken, @Body CommunicationStructure<? extends AttributeResource<?>, ?> resource, Callback<ResourceCommunication> callback);

		/**
		 * Body and callback types match postResource, so both replies pass through the error-aware
		 * deserializer the client registers for ResourceCommunication.
		 */
		@PATCH("/resources/{version}/users/{userId}/{path}")
		@Headers("Content-type: application/json")
		void patchResource(@Path("version") String version, @Path("userId") String userId, @Path(value = "path", encode = false) String path, @Query("access_token") String accessToken, @Body CommunicationStructure<? extends AttributeResource<?>, ?> resource, Callback<ResourceCommunication> callback);

	/*
	 	Privacy-Settings
	 */

		@GET("/users/v2/users/{userId}/privacy_settings.json")
		void getPrivacySettingsIndex(@Path("userId") String userId, @Query("access_token") String token, @QueryMap(encodeNames = false, encodeValues = false) Map<String, String> options, Callback<PrivacyCommunication> callback);

		/**
		 * Unlike the asset and resource paths, privacyPath is encoded normally, so a slash in it
		 * is escaped rather than read as a separator. The reply arrives in the same envelope type
		 * as the body.
		 */
		@PATCH("/users/v2/users/{userId}/privacy_settings/{privacyPath}")
		void setPrivacy(@Path("userId") String userId, @Path("privacyPath") String privacyPath, @Query("access_token") String token, @Body PrivacyCommunication communication, Callback<PrivacyCommunication> callback);

	/*
		Marketing Consent
	 */

		@POST("/users/v3/users/{userId}/marketing_consents")
		void postMarketingConsent(@Path("userId") String userId, @Query("access_token") String token, @Body CommunicationStructure<MarketingConsentResource, AttributeResource> resource, Callback<ResourceCommunication> callback);

}
