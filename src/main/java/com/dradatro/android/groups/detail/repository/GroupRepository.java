/*
 * Loads one group from the server as an RxJava Observable for the detail screen. Each subscription
 * reads the stored user id and auth token, requests the group by id through the shared
 * communication interface, and turns the first resource of the response into a Group for that
 * user.
 */
package com.dradatro.android.groups.detail.repository;

import android.content.Context;

import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;

import com.dradatro.android.groups.util.config.Configuration;
import com.dradatro.android.groups.util.config.ConfigurationUtils;
import com.dradatro.android.groups.data.communication.GroupsCommunication;
import com.dradatro.android.groups.data.communication.GroupsInterface;
import com.dradatro.android.groups.data.communication.data.group.GroupResource;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.groups.detail.DetailContract;

import retrofit.RetrofitError;

import rx.Observable;
import rx.functions.Func0;

public class GroupRepository implements DetailContract.GroupLoader {
    private Context context;

    public GroupRepository(Context context) {
        this.context = context;
    }

    @Override
    public Observable<Group> loadGroup(final String groupId) {
        // defer holds back the configuration read and the server request until subscription, so
        // each subscriber triggers a fresh request with the credentials current at that moment, on
        // the thread the subscription happens on.
        return Observable.defer(new Func0<Observable<Group>>() {
            @Override
            public Observable<Group> call() {
                return fetchGroup();
            }

            public Observable<Group> fetchGroup() {
                Observable<Group> observable;

                Configuration configuration = ConfigurationUtils.getConfiguration(context);
                final String userId = configuration.getUserId();
                String authToken = configuration.getAuthToken();

                try {
                    GroupsInterface communication = GroupsCommunication.getInstance(context).getCommunicationInterface();
                    CommunicationStructure groupStructure = communication.showGroup(groupId, authToken);

                    // Only the first entry of the response data becomes the Group; the whole
                    // structure and the user id are passed along as well.
                    Group group = Group.createFromServerResource((GroupResource) groupStructure.getData().get(0), groupStructure, userId);

                    observable = Observable.just(group);
                } catch (RetrofitError e) {
                    observable = Observable.error(e);
                }

                return observable;
            }
        });
    }
}
