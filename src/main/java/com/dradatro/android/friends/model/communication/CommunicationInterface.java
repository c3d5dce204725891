/*
 * Declares the Retrofit endpoints for user search and for listing, creating, deleting and
 * accepting friendships. Methods that take a Callback return void and run asynchronously,
 * delivering the converted body to the callback. Methods with a return type run synchronously on
 * the calling thread. FriendCommunication builds the implementation, so every call gets its
 * headers and gzip body handling there.
 */
package com.dradatro.android.friends.model.communication;

import com.dradatro.android.friends.model.data.search.SearchUserRequest;
import com.dradatro.android.friends.model.data.search.SearchUserResponse;
import com.dradatro.android.friends.model.data.sync.MultiUserResponse;
import com.dradatro.android.friends.model.data.sync.SingleUserResponse;
import com.dradatro.android.friends.model.data.sync.UserRequest;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface CommunicationInterface {

    @POST("/users/v1/search")
    public void searchUser(@Body SearchUserRequest requestData, Callback<SearchUserResponse> cb);

    /**
     * Returns the raw Response instead of a converted object, so the caller reads and parses the
     * body itself; the query map is appended as extra URL parameters.
     */
    @GET("/social/v1/users/{user}/friendships")
    public Response getFriendships(@Path("user") String userId, @QueryMap Map<String, String> parameters);

    /**
     * With encode=false the path is inserted unescaped, so a multi-segment value such as
     * "social/v1/users/42/friendships" keeps its slashes instead of becoming one encoded segment.
     */
    @GET("/{path}")
    MultiUserResponse getFriendshipsFromUrl(@Path(value = "path", encode = false) String path, @QueryMap Map<String, String> parameters);

    @POST("/social/v1/users/{user}/friendships")
    public void requestFriendship(@Path("user") String userId, @Body UserRequest requestBody, Callback<SingleUserResponse> cb);

    @DELETE("/social/v1/users/{user}/friendships/{friendship_id}")
    public void deleteFriendship(@Path("user") String userId, @Path("friendship_id") String friendshipId, Callback<SingleUserResponse> cb);

    /**
     * The request goes out as a PUT, and the override header asks the server to handle it as a
     * PATCH that updates only the sent attributes.
     */
    @Headers("X-HTTP-Method-Override: PATCH")
    @PUT("/social/v1/users/{user}/friendships/{friendship_id}")
    public void acceptFriendship(@Path("user") String userId, @Path("friendship_id") String friendshipId, @Body UserRequest requestBody, Callback<SingleUserResponse> cb);
}
