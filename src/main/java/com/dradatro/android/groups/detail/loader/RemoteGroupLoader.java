/*
 * Loads one group from the server. On each subscription it reads the access token and user id from
 * the groups config, asks the communication interface for the group, and converts the first
 * resource in the response into a Group.
 */
package com.dradatro.android.groups.detail.loader;

import android.content.Context;

import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;

import com.dradatro.android.groups.config.GroupsConfig;
import com.dradatro.android.groups.config.GroupsConfigLocator;
import com.dradatro.android.groups.data.communication.GroupsCommunication;
import com.dradatro.android.groups.data.communication.data.group.GroupResource;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.groups.detail.DetailContract;

import retrofit.RetrofitError;

import rx.Observable;

public class RemoteGroupLoader implements DetailContract.GroupLoader {
    private Context context;

    public RemoteGroupLoader(Context context) {
        this.context = context;
    }

    @Override
    public Observable<Group> loadGroup(String groupId) {
        // The request runs only once the observable is subscribed
        return Observable.defer(() -> {
            // Read inside the deferred block, so every subscription uses the config's current
            // token and user id.
            GroupsConfig groupsConfig = GroupsConfigLocator.getGroupsConfig(this.context);
            String accessToken = groupsConfig.getAccessToken();
            String userId = groupsConfig.getUserId();

            try {
                CommunicationStructure communicationStructure = GroupsCommunication.getInstance(RemoteGroupLoader.this.context)
                        .getCommunicationInterface().showGroup(groupId, accessToken);
                // Only the first data entry is converted; if the data list is empty, this line
                // fails instead of emitting a group.
                return Observable.just(Group.createFromServerResource((GroupResource) communicationStructure.getData().get(0), communicationStructure, userId));
            } catch (RetrofitError e) {
                // Retrofit failures are emitted as onError instead of being thrown to the
                // subscriber.
                return Observable.error(e);
            }
        });
    }
}
