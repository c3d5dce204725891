/*
 * Retrofit 1 declaration of the groups REST endpoints under /social/v1. Each method is
 * synchronous: it runs on the calling thread, returns the parsed CommunicationStructure or the raw
 * Response, and throws RetrofitError on failure. Every call sends the access token as the
 * access_token query parameter. The list endpoints take paging as a @QueryMap and an include
 * string, and some also take a filters map and a sort string.
 */
package com.dradatro.android.groups.data.communication;

import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;

import com.dradatro.android.groups.data.communication.data.group.GroupResource;
import com.dradatro.android.groups.data.communication.data.inviteableUser.InviteableUserResource;
import com.dradatro.android.groups.data.communication.data.member.MemberResource;
import com.dradatro.android.groups.data.communication.data.user.UserResource;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface GroupsInterface {

    /**
     * Members of one group, one page at a time via the pagination map; include asks the server to
     * embed related resources in the same response.
     */
    @GET("/social/v1/groups/{group_id}/members")
    public CommunicationStructure<MemberResource, ?> getGroupMembers(@Path("group_id") String groupId,
                                                                     @QueryMap Map<String, String> pagination,
                                                                     @Query("include") String inclusion,
                                                                     @Query("sort") String sorting,
                                                                     @Query("access_token") String accessToken);

    /**
     * Lists groups narrowed by the filters map; both maps are merged into the query string.
     */
    @GET("/social/v1/groups")
    public CommunicationStructure<GroupResource, ?> getSuggestedGroups(@QueryMap Map<String, String> filters,
                                                                       @QueryMap Map<String, String> pagination,
                                                                       @Query("include") String inclusion,
                                                                       @Query("sort") String sorting,
                                                                       @Query("access_token") String accessToken);

    /**
     * Groups of the given user; JoinedGroupsLoader calls this with null filters, include
     * current_group_member, sort by name and pages of 50.
     */
    @GET("/social/v1/users/{user_id}/groups")
    public CommunicationStructure<GroupResource, ?> getJoinedGroups(@Path("user_id") String userId,
                                                                    @QueryMap Map<String, String> filters,
                                                                    @QueryMap Map<String, String> pagination,
                                                                    @Query("include") String inclusion,
                                                                    @Query("sort") String sorting,
                                                                    @Query("access_token") String accessToken);
    /**
     * Creates a membership by POSTing a structure that holds the new MemberResource, and the
     * response is parsed as a member structure.
     */
    @POST("/social/v1/groups/{group_id}/members")
    public CommunicationStructure<MemberResource, ?> joinGroup(@Path("group_id") String groupId,
                                                               @Query("access_token") String accessToken,
                                                               @Body CommunicationStructure<MemberResource,?> bodyStructure);

    /**
     * Deletes one membership by group and member id, and returns the raw Response because no body
     * is parsed.
     */
    @DELETE("/social/v1/groups/{group_id}/members/{member_id}")
    public Response leaveGroup(@Path("group_id") String groupId,
                               @Path("member_id") String memberId,
                               @Query("access_token") String accessToken);

    /**
     * Users the given user may invite to a group. Unlike the other list calls, its second type
     * argument is UserResource and it takes no sort.
     */
    @GET("/social/v1/users/{user_id}/groups/{group_id}/inviteable_users")
    public CommunicationStructure<InviteableUserResource, UserResource> getInviteableUsers(@Path("user_id") String userId,
                                                                                           @Path("group_id") String groupId,
                                                                                           @QueryMap Map<String, String> filters,
                                                                                           @QueryMap Map<String, String> pagination,
                                                                                           @Query("include") String inclusion,
                                                                                           @Query("access_token") String accessToken);


    /**
     * Fetches a single group by id.
     */
    @GET("/social/v1/groups/{group_id}")
    public CommunicationStructure<GroupResource,?> showGroup(@Path("group_id") String groupId,
                                                             @Query("access_token") String accessToken);
}
