/*
 * Loads the friends who can be invited to a group from the server in pages of 50, and turns each
 * returned resource into a UserForInvite. getInitialUsers always asks for page 1. getMoreUsers
 * asks for the page after the one in the page field, and that field is shared by every
 * getMoreUsers call on this instance. Both methods build their request inside Observable.defer, so
 * the blocking fetch runs only when subscribed, on whatever scheduler the subscriber uses. Both
 * then pass through fetchUsers and toUserForInvite.
 */
package com.dradatro.android.groups.invite.remote;

import android.content.Context;

import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;

import com.dradatro.android.friends.model.data.User;
import com.dradatro.android.groups.util.config.Configuration;
import com.dradatro.android.groups.util.config.ConfigurationUtils;
import com.dradatro.android.groups.data.communication.GroupsCommunication;
import com.dradatro.android.groups.data.communication.GroupsInterface;
import com.dradatro.android.groups.data.communication.data.Pagination;
import com.dradatro.android.groups.data.communication.data.avatar.AvatarResource;
import com.dradatro.android.groups.data.communication.data.inviteableUser.InviteableUserAttributes;
import com.dradatro.android.groups.data.communication.data.inviteableUser.InviteableUserFilter;
import com.dradatro.android.groups.data.communication.data.inviteableUser.InviteableUserIncludes;
import com.dradatro.android.groups.data.communication.data.inviteableUser.InviteableUserResource;
import com.dradatro.android.groups.data.communication.data.user.UserResource;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.groups.data.data.UserForInvite;
import com.dradatro.android.groups.invite.InviteContract;
import com.dradatro.android.network.base.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;

public class RemoteInviteRepository implements InviteContract.Repository {
    private final Context context;

    /**
     * Number of the last page loaded. It starts at 1 because getInitialUsers fetches page 1, and
     * only getMoreUsers changes it.
     */
    private int page = 1;

    public RemoteInviteRepository(Context context) {
        this.context = context;
    }

    @Override
    public Observable<List<UserForInvite>> getInitialUsers(final Group group) {
        // Deferring means nothing is built or sent until subscription, and each new subscription
        // sends a fresh request.
        return Observable.defer(new Func0<Observable<List<UserForInvite>>>() {
            @Override
            public Observable<List<UserForInvite>> call() {
                final Pagination pagination = new Pagination();
                pagination.setNumber(1);
                // Each page holds up to 50 users, and getMoreUsers uses the same size.
                pagination.setSize(50);

                InviteableUserFilter filter = new InviteableUserFilter();
                // Only the "friends" type is requested; it reaches the request through
                // filter.toMap().
                filter.setType("friends");
                // just emits the single list and completes. An empty page emits an empty list
                // rather than nothing.
                return Observable.just(fetchUsers(group, pagination, filter));
            }
        });
    }

    @Override
    public Observable<List<UserForInvite>> getMoreUsers(final Group group) {
        return Observable.defer(new Func0<Observable<List<UserForInvite>>>() {
            @Override
            public Observable<List<UserForInvite>> call() {
                // Page moves forward only when the request succeeds. Successful calls 1,
                // 2, 3 ask for pages 2, 3, 4.
                final Pagination pagination = new Pagination();
                pagination.setNumber(page + 1);
                pagination.setSize(50);

                InviteableUserFilter filter = new InviteableUserFilter();
                filter.setType("friends");
                List<UserForInvite> users = fetchUsers(group, pagination, filter);
                page++;
                return Observable.just(users);
            }
        });
    }

    /**
     * Blocks on the network call, so it must run off the main thread. A failed request throws its
     * RetrofitError; never returns null.
     */
    private List<UserForInvite> fetchUsers(Group group, Pagination pagination, final InviteableUserFilter filter) {
        // Configuration is read on every fetch, so the user id and auth token are current for each
        // request.
        Configuration configuration = ConfigurationUtils.getConfiguration(context);
        String userId = configuration.getUserId();
        String authToken = configuration.getAuthToken();

        List<UserForInvite> users = new ArrayList<>();

        GroupsCommunication communication = GroupsCommunication.getInstance(context);
        GroupsInterface communicationInterface = communication.getCommunicationInterface();
        // A failed request throws its RetrofitError here, which is passed on to the subscriber as
        // an error.
        CommunicationStructure<InviteableUserResource, UserResource> inviteableUsers =
                communicationInterface.getInviteableUsers(userId, group.id, pagination.toMap(), filter.toMap(),
                        InviteableUserIncludes.INCLUDE_USER_AND_AVATAR, authToken);

        // The result keeps the server's order. Every data entry becomes exactly one UserForInvite,
        // and empty data gives an empty list.
        for (InviteableUserResource userResource : inviteableUsers.getData()) {
            users.add(toUserForInvite(userResource, inviteableUsers));
        }

        return users;
    }

    /**
     * Relies on the response carrying the included user and avatar resources, which
     * INCLUDE_USER_AND_AVATAR asks for. The user is resolved from the invite resource, and the
     * avatar from that user.
     */
    private UserForInvite toUserForInvite(InviteableUserResource userResource, CommunicationStructure<InviteableUserResource, UserResource> inviteableUsers) {
        UserResource userRes = (UserResource) NetworkUtils.resolveRelationship("user", userResource, inviteableUsers);
        User user = new User();
        user.id = userRes.getId();
        user.firstName = userRes.getAttributes().getFirstName();
        user.lastName = userRes.getAttributes().getLastName();
        AvatarResource avatar = (AvatarResource) NetworkUtils.resolveRelationship("avatar", userRes, inviteableUsers);
        // Only the medium-size avatar URL is kept.
        user.avatarUrl = avatar.getAttributes().getUrlMedium();
        InviteableUserAttributes inviteableUserAttributes = userResource.getAttributes();
        // A missing attributes block is treated like an unknown status.
        String status = inviteableUserAttributes != null ? userResource.getAttributes().getStatus() : null;
        // The second argument is always false. The third is true only for status
        // "already_invited", and the fourth only for "already_member". Comparing from the constant
        // side keeps a null status safe: for example, null or "none" gives false, false, false.
        return new UserForInvite(user, false, "already_invited".equals(status), "already_member".equals(status));
    }
}
