/*
 * Fetches every group the configured user has joined, page by page with 50 per page, sorted by
 * name and with current_group_member included. It turns each resource into a Group, then stores
 * each group through GroupsContentProviderManager and returns the list. The Retrofit calls are
 * synchronous, so this must run off the main thread.
 */
package com.dradatro.android.groups.paging;

import android.content.Context;
import android.support.annotation.NonNull;

import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;

import com.dradatro.android.groups.data.communication.GroupsCommunication;
import com.dradatro.android.groups.data.communication.GroupsInterface;
import com.dradatro.android.groups.data.communication.data.Pagination;
import com.dradatro.android.groups.data.communication.data.group.GroupResource;
import com.dradatro.android.groups.data.contentprovider.GroupsContentProviderManager;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.groups.config.GroupsConfig;
import com.dradatro.android.groups.config.GroupsConfigLocator;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class JoinedGroupsLoader {

    @NonNull
    public static List<Group> loadJoinedGroups(Context context) throws RetrofitError{
        GroupsConfig groupsConfig = GroupsConfigLocator.getGroupsConfig(context);

        String userId = groupsConfig.getUserId();
        String accessToken = groupsConfig.getAccessToken();

        // Page numbers start at 1 and advance after each successful request.
        Pagination pagination = new Pagination();
        pagination.setNumber(1);
        pagination.setSize(50);

        List<Group> groupList = new ArrayList<>();

        boolean canCallGroupsWebservice = false;
        do {
            try {
                GroupsInterface groupsInterface = GroupsCommunication.getInstance(context).getCommunicationInterface();
                CommunicationStructure<GroupResource, ?> response = groupsInterface.getJoinedGroups(
                        userId,
                        null,
                        pagination.toMap(),
                        "current_group_member",
                        "name",
                        accessToken
                );
                List<GroupResource> groupResourceList = response.getData();
                for (GroupResource groupResource : groupResourceList) {
                    Group newGroup = Group.createFromServerResource(groupResource, response, userId);
                    groupList.add(newGroup);
                }
                // Another page is requested only while the last one was full. Example: 120 groups
                // arrive as 50, 50 and 20 (three requests), while exactly 100 need a third request
                // that returns 0. The check uses the accumulated list, so an empty first page
                // stops at once.
                canCallGroupsWebservice = !groupList.isEmpty() && groupResourceList.size() == pagination.getSize();
                pagination.setNumber(pagination.getNumber() + 1);
            }catch (RetrofitError retrofitError){
                throw retrofitError;
            }
        } while (canCallGroupsWebservice);

        // Each group is stored with the user id, one addOrUpdateGroup call per group, after all
        // pages are fetched.
        GroupsContentProviderManager groupsContentProviderManager = GroupsContentProviderManager.getInstance(context);
        for (Group group : groupList) {
            groupsContentProviderManager.addOrUpdateGroup(group, userId);
        }

        return groupList;
    }
}
