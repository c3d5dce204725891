/*
 * Builds the three group lists for the overview screen as cold RxJava observables. Each method
 * wraps its work in Observable.defer, so nothing runs until a subscriber arrives, and each
 * subscription does the work again. One method pages through the server's suggested-groups
 * endpoint and keeps only groups the user has not joined. One delegates to JoinedGroupsLoader, and
 * one reads the user's groups from the local content provider. Network failures of type
 * RetrofitError become error emissions instead of being thrown.
 */
package com.dradatro.android.groups.overview.remote;

import android.content.Context;

import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;

import com.dradatro.android.groups.config.GroupsConfig;
import com.dradatro.android.groups.config.GroupsConfigLocator;
import com.dradatro.android.groups.data.communication.GroupsCommunication;
import com.dradatro.android.groups.data.communication.GroupsInterface;
import com.dradatro.android.groups.data.communication.data.Pagination;
import com.dradatro.android.groups.data.communication.data.group.GroupResource;
import com.dradatro.android.groups.data.contentprovider.GroupsContentProviderManager;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.groups.overview.OverviewContract;
import com.dradatro.android.groups.paging.JoinedGroupsLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

import rx.Observable;
import rx.functions.Func0;

public class GroupsOverviewRepository implements OverviewContract.OverviewRepository {

    /**
     * Used on every subscription to look up the groups config, the communication singleton and the
     * content provider.
     */
    private final Context context;

    public GroupsOverviewRepository(Context context) {
        this.context = context;
    }

    @Override
    public Observable<List<Group>> getJoinedGroups() {
        return Observable.defer(new Func0<Observable<List<Group>>>() {
            @Override
            public Observable<List<Group>> call() {
                // Config and interface are fetched inside the deferred call, so each subscription
                // uses the access token and user id current at that moment.
                GroupsConfig config = GroupsConfigLocator.getGroupsConfig(context);
                GroupsInterface groupsInterface = GroupsCommunication.getInstance(context).getCommunicationInterface();

                String accessToken = config.getAccessToken();

                String userId = config.getUserId();

                // Pages are requested 50 at a time, starting at page 1. The page size is also the
                // full-page test in the loop condition.
                Pagination pagination = new Pagination();
                pagination.setNumber(1);
                pagination.setSize(50);

                // only groups the user is not a member of are kept
                List<Group> groups = new ArrayList<>();

                try {
                    boolean needToQuery;
                    // query the next page as long as a full page was received
                    do {
                        // A blocking request on the subscribing thread, sent with the sort key
                        // -member_count and the current page as query map.
                        CommunicationStructure communicationStructure = groupsInterface.getSuggestedGroups(null, pagination.toMap(), null, "-member_count", accessToken);
                        List<GroupResource> data = communicationStructure.getData();
                        for (GroupResource groupResource : data) {
                            if (!Group.createFromServerResource(groupResource, communicationStructure, userId).isUserMember) {
                                groups.add(Group.createFromServerResource(groupResource, communicationStructure, userId));
                            }
                        }

                        // Paging continues while the last page was full. Example:
                        // replies of 50, 50 and 12 items take three requests. A first page whose
                        // 50 groups are all joined is followed by a request for the next page.
                        needToQuery = data.size() == pagination.getSize();
                        pagination.setNumber(pagination.getNumber() + 1);
                    } while (needToQuery);
                } catch (RetrofitError e) {
                    return Observable.error(e);
                }

                return Observable.just(groups);
            }
        });
    }

    @Override
    public Observable<List<Group>> getSuggestedGroups2() {
        return Observable.defer(new Func0<Observable<List<Group>>>() {
            @Override
            public Observable<List<Group>> call() {
                try {
                    // The loader runs synchronously when subscribed. Only a RetrofitError is
                    // turned into an error emission here.
                    return Observable.just(JoinedGroupsLoader.loadJoinedGroups(context));
                } catch (RetrofitError e) {
                    return Observable.error(e);
                }
            }
        });
    }

    @Override
    public Observable<List<Group>> getOtherGroups() {
        return Observable.defer(new Func0<Observable<List<Group>>>() {
            @Override
            public Observable<List<Group>> call() {
                GroupsConfig config = GroupsConfigLocator.getGroupsConfig(context);
                // Reads only the local content provider for the current user id, so this method
                // has no network error path.
                return Observable.just(GroupsContentProviderManager.getInstance(context).getUsersGroup(config.getUserId()));
            }
        });
    }
}
