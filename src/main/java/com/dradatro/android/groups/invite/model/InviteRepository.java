/*
 * Loads the friends a user may invite into a group, fifty per page, from the groups backend and
 * turns each result into a UserForInvite. Both public loaders build a request that is deferred
 * until subscription. Each calls fetchUsers with pagination and a friends filter, then emits the
 * resulting list once. loadNextPage advances the shared page counter, so successive subscriptions
 * request successive pages.
 */
package com.dradatro.android.groups.invite.model;

import android.content.Context;

import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;

import com.dradatro.android.friends.model.data.User;
import com.dradatro.android.groups.config.GroupsConfig;
import com.dradatro.android.groups.config.GroupsConfigLocator;
import com.dradatro.android.groups.data.communication.GroupsCommunication;
import com.dradatro.android.groups.data.communication.data.Pagination;
import com.dradatro.android.groups.data.communication.data.avatar.AvatarResource;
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

public class InviteRepository implements InviteContract.DataSource {

    private final Context context;
    /**
     * Page counter advanced by loadNextPage and reset by loadFirstPage. It starts at 1, matching
     * the page that loadFirstPage always requests.
     */
    private int page = 1;

    public InviteRepository(Context context) {
        this.context = context;
    }

    @Override
    public Observable<List<UserForInvite>> loadFirstPage(final Group group) {
        // defer postpones the blocking network call until subscription, so it runs on whatever
        // thread subscribes rather than on the caller of loadFirstPage.
        return Observable.defer(new Func0<Observable<List<UserForInvite>>>() {
            @Override
            public Observable<List<UserForInvite>> call() {
                page = 1;

                Pagination pagination = new Pagination();
                pagination.setNumber(1);
                pagination.setSize(50);

                InviteableUserFilter filters = new InviteableUserFilter();
                filters.setType("friends");

                // just wraps the list that was already fetched, so the observable emits one list
                // and completes; a failed request reaches the subscriber as an error.
                return Observable.just(fetchUsers(group, pagination, filters));
            }
        });
    }

    @Override
    public Observable<List<UserForInvite>> loadNextPage(final Group group) {
        return Observable.defer(new Func0<Observable<List<UserForInvite>>>() {

            @Override
            public Observable<List<UserForInvite>> call() {
                // The next page is chosen at subscription time and the counter advances only once
                // the request succeeds. The first subscription asks for page 2 and the next for
                // page 3, and subscribing twice to one returned observable also advances it twice.
                int nextPage = page + 1;

                Pagination pagination = new Pagination();
                pagination.setNumber(nextPage);
                pagination.setSize(50);

                InviteableUserFilter filters = new InviteableUserFilter();
                filters.setType("friends");

                List<UserForInvite> users = fetchUsers(group, pagination, filters);
                page = nextPage;
                return Observable.just(users);
            }
        });

    }

    private List<UserForInvite> fetchUsers(Group group, Pagination pagination, InviteableUserFilter filters) {
        // Credentials are read on every fetch, so a changed token or user id applies to the next
        // request.
        GroupsConfig groupsConfig = GroupsConfigLocator.getGroupsConfig(context);
        String token = groupsConfig.getAccessToken();
        String userId = groupsConfig.getUserId();

        List<UserForInvite> users = new ArrayList<>();

        CommunicationStructure<InviteableUserResource, UserResource> communicationStructure =
                GroupsCommunication.getInstance(context).getCommunicationInterface()
                        .getInviteableUsers(userId, group.id, pagination.toMap(), filters.toMap(), InviteableUserIncludes.INCLUDE_USER_AND_AVATAR, token);
        // Results keep the order the server returns them in. Nothing is caught here, so a failed
        // request (a RetrofitError) and other exceptions reach the subscriber as errors.
        for (InviteableUserResource inviteableUserResource : communicationStructure.getData()) {
            users.add(toUserForInvite(inviteableUserResource, communicationStructure));
        }

        return users;
    }

    private UserForInvite toUserForInvite(InviteableUserResource inviteableUserResource,
                                          CommunicationStructure<InviteableUserResource, UserResource> communicationStructure) {

        // The user and avatar come from the included resources requested with
        // INCLUDE_USER_AND_AVATAR, and the user lookup must succeed before the avatar can be
        // looked up from it.
        UserResource userResource = (UserResource) NetworkUtils.getRelatedResource("user", inviteableUserResource, communicationStructure);
        AvatarResource avatarResource = (AvatarResource) NetworkUtils.getRelatedResource("avatar", userResource, communicationStructure);

        User user = new User();
        user.id = userResource.getId();
        user.firstName = userResource.getAttributes().getFirstName();
        user.lastName = userResource.getAttributes().getLastName();
        user.avatarUrl = avatarResource.getAttributes().getUrlMedium();

        // Missing attributes give a null status, and calling equals on a constant literal handles
        // null without throwing, so neither flag is set.
        String invitationStatus =
                inviteableUserResource.getAttributes() != null ? inviteableUserResource.getAttributes().getStatus() : null;

        // Example: the status "already_member" gives isInvited false and isMember true, while any
        // other status, including null, gives both false.
        boolean isInvited = "already_invited".equals(invitationStatus);
        boolean isMember = "already_member".equals(invitationStatus);

        return new UserForInvite(user, false, isInvited, isMember);
    }
}
