/*
 * Loads a group's members from the groups server one page at a time, and joins or leaves groups
 * for the configured user, reading the auth token and user id from the stored configuration on
 * each request. Every public method returns Observable.defer, so its request runs on subscription
 * and runs again on each new subscription. fetchMembers turns the member resources of a response
 * into User objects and resolves the group from the included data. loadNextMembers advances a page
 * counter shared across calls on this instance. Retrofit failures are caught and surface as empty
 * lists, a false success flag or a status code.
 */
package com.dradatro.android.groups.memberlist.repository;

import android.content.Context;
import android.text.TextUtils;

import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Data;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Relationship;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Relationships;

import com.dradatro.android.friends.model.data.User;
import com.dradatro.android.groups.data.communication.GroupsCommunication;
import com.dradatro.android.groups.data.communication.GroupsInterface;
import com.dradatro.android.groups.data.communication.data.Pagination;
import com.dradatro.android.groups.data.communication.data.avatar.AvatarResource;
import com.dradatro.android.groups.data.communication.data.group.GroupResource;
import com.dradatro.android.groups.data.communication.data.member.MemberAttributes;
import com.dradatro.android.groups.data.communication.data.member.MemberResource;
import com.dradatro.android.groups.data.communication.data.user.UserResource;
import com.dradatro.android.groups.data.contentprovider.GroupsContentProviderManager;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.groups.data.data.MemberListAndGroup;
import com.dradatro.android.groups.memberlist.MemberListContract;
import com.dradatro.android.groups.util.config.Configuration;
import com.dradatro.android.groups.util.config.ConfigurationUtils;
import com.dradatro.android.groups.state.GroupState;
import com.dradatro.android.network.base.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observable;
import rx.functions.Func0;

public class MemberListRepositoryImpl implements MemberListContract.MemberListRepository {
    /**
     * Pages are 1-based; loadMembers always requests page 1 and loadNextMembers moves this on
     * after each page that returned members.
     */
    private int page = 1;

    /**
     * Used on every request for the configuration, the network client and the content provider.
     */
    private Context context;

    public MemberListRepositoryImpl(Context context) {
        this.context = context;
    }

    @Override
    public Observable<MemberListAndGroup> loadMembers(final Group group, final boolean limitResult) {
        return Observable.defer(new Func0<Observable<MemberListAndGroup>>() {
            @Override
            public Observable<MemberListAndGroup> call() {
                final Pagination pagination = new Pagination();
                pagination.setNumber(1);
                if (limitResult) {
                    pagination.setSize(3);
                } else {
                    pagination.setSize(50);
                }
                // fetchMembers runs inside defer, so nothing is sent before subscription. The
                // group it returns is null when the page was empty or the request failed.
                return Observable.just(fetchMembers(group, pagination));
            }
        });
    }

    @Override
    public Observable<List<User>> loadNextMembers(final Group group) {
        return Observable.defer(new Func0<Observable<List<User>>>() {
            @Override
            public Observable<List<User>> call() {

                // Requests the page after the counter, so the first call fetches page 2 after
                // loadMembers loaded page 1; the counter only advances when members came back, so
                // a failed request is repeated on the next call.
                final Pagination pagination = new Pagination();
                pagination.setNumber(page + 1);
                pagination.setSize(50);

                final List<User> members = fetchMembers(group, pagination).getMemberList();
                if (!members.isEmpty()) {
                    page++;
                }
                return Observable.just(members);
            }
        });
    }

    @Override
    public Observable<GroupState> joinGroup2(final Group group, final boolean userTriggered) {
        // Raised when the method is called, not on subscription. The deferred call clears it after
        // the request, whether or not the request succeeded.
        group.joinInProgres = true;
        return Observable.defer(new Func0<Observable<GroupState>>() {
            @Override
            public Observable<GroupState> call() {
                // The request body holds a single member resource that links the configured user
                // to this group.
                final CommunicationStructure<MemberResource, ?> communicationStructure = new CommunicationStructure<>(false, false);
                communicationStructure.setData(new ArrayList<MemberResource>(1));
                communicationStructure.getData().add(buildMemberResource(group));

                final Configuration configuration = ConfigurationUtils.getConfiguration(context);
                final String communicationId = configuration.getAuthToken();


                // Only a RetrofitError from joinGroup leaves this false. The GroupState then
                // reports the failure together with whether the user triggered the join.
                boolean success = false;
                try {
                    final GroupsInterface groupInterface = GroupsCommunication.getInstance(context).getCommunicationInterface();
                    groupInterface.joinGroup(group.id, communicationId, communicationStructure);
                    success = true;
                } catch (RetrofitError error) {
                    // join failed, success stays false
                }
                group.joinInProgres = false;


                return Observable.just(new GroupState(group, userTriggered, success));
            }
        });
    }

    @Override
    public Observable<Integer> leaveGroup2(final Group group) {
        return Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                final Configuration configuration = ConfigurationUtils.getConfiguration(context);
                final String communicationId = configuration.getAuthToken();
                // Stays -1 when the request fails with no HTTP response, such as a network error.
                // An error response yields its own status code instead.
                int status = -1;
                try {
                    final GroupsInterface groupInterface = GroupsCommunication.getInstance(context).getCommunicationInterface();
                    final Response response = groupInterface.leaveGroup(group.id, group.currentUserMemberId, communicationId);
                    status = response.getStatus();

                    // Reached only when leaveGroup returned without a RetrofitError, so the local
                    // copy of the group is kept when the server call fails.
                    GroupsContentProviderManager.getInstance(context).removeGroup(group, "195472");
                } catch (RetrofitError error) {
                    if (error.getResponse() != null) {
                        status = error.getResponse().getStatus();
                    }
                }
                return Observable.just(status);
            }
        });
    }

    private MemberListAndGroup fetchMembers(Group group, Pagination pagination) {
        final Configuration configuration = ConfigurationUtils.getConfiguration(context);
        final String communicationId = configuration.getAuthToken();
        // Asks the server to include each member's user, that user's avatar and the group. This
        // lets toUser and the group lookup resolve them from this same response.
        final String includes = TextUtils.join(",", new String[]{"user", "user.avatar", "group"});
        final String activeUserId = configuration.getUserId();

        List<User> members = new ArrayList<>();
        Group resolvedGroup = null;
        try {
            GroupsInterface groupsInterface = GroupsCommunication.getInstance(context).getCommunicationInterface();
            CommunicationStructure<MemberResource, ?> communicationStructure = groupsInterface.getGroupMembers(group.id, pagination.toMap(), includes, "first_name", communicationId);
            List<MemberResource> memberResources = communicationStructure.getData();
            for (MemberResource memberResource : memberResources) {
                members.add(toUser(memberResource, communicationStructure));
            }
            // The group comes from the first member's relationship, so an empty page leaves
            // resolvedGroup null.
            if (!memberResources.isEmpty()) {
                final GroupResource resolvedGroupResource = (GroupResource) NetworkUtils.resolveRelationship("group", memberResources.get(0), communicationStructure);
                resolvedGroup = Group.createFromServerResource(resolvedGroupResource, communicationStructure, activeUserId);
            }
        } catch (RetrofitError error) {
            // request failed, return what was collected so far
        }

        // After a caught RetrofitError the group is null, because its assignment is the last step
        // of the try block. The list keeps any members added before the error, which is none when
        // the request itself failed.
        return new MemberListAndGroup(members, resolvedGroup);
    }

    /**
     * Builds the member for a join request: empty roles, a user relationship to the configured
     * user id and a group relationship to group.id. Each relationship holds one Data entry, typed
     * "user" or "group".
     */
    private MemberResource buildMemberResource(Group group) {
        final Configuration configuration = ConfigurationUtils.getConfiguration(context);

        final MemberResource memberResource = new MemberResource();
        MemberAttributes memberAttributes = new MemberAttributes();
        memberAttributes.setRoles(new String[]{});
        memberResource.setAttributes(memberAttributes);

        final Relationship user = new Relationship("user", false);
        user.setData(new ArrayList<Data>(1));
        final Data userData = new Data();
        userData.setId(configuration.getUserId());
        userData.setType("user");
        user.getData().add(userData);

        final Relationship group2 = new Relationship("group", false);
        group2.setData(new ArrayList<Data>(1));
        final Data groupData = new Data();
        groupData.setId(group.id);
        groupData.setType("group");
        group2.getData().add(groupData);

        Map<String, Relationship> relationshipMap = new HashMap<>();
        relationshipMap.put("user", user);
        relationshipMap.put("group", group2);

        final Relationships relationships = new Relationships();
        relationships.setRelationship(relationshipMap);
        memberResource.setRelationships(relationships);
        return memberResource;
    }

    /**
     * Depends on the response including the member's user and that user's avatar. Copies the
     * user's id and names, and sets avatarUrl from the avatar's medium URL.
     */
    private User toUser(MemberResource memberResource, CommunicationStructure<?, ?> communicationStructure) {
        User user = new User();

        final UserResource resolvedUser = (UserResource) NetworkUtils.resolveRelationship("user", memberResource, communicationStructure);

        user.id = resolvedUser.getId();
        user.firstName = resolvedUser.getAttributes().getFirstName();
        user.lastName = resolvedUser.getAttributes().getLastName();

        final AvatarResource resolvedAvatar = (AvatarResource) NetworkUtils.resolveRelationship("avatar", resolvedUser, communicationStructure);
        user.avatarUrl = resolvedAvatar.getAttributes().getUrlMedium();
        return user;
    }
}
