/*
 * Retrofit client for the groups web service, built on BaseCommunication with GroupsInterface as
 * its API. It supplies the JSON:API mappings the base class asks for. Resource type strings map to
 * attribute and resource classes, and group_members link names map to link meta classes.
 * getInstance creates one shared instance from GroupsConfigLocator on first use, and callers then
 * take its communication interface to issue requests.
 */
package com.dradatro.android.groups.data.communication;

import android.content.Context;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;
import at.dradatro.server.comm.resources.data.jsonapi.v1.BaseResource;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Meta;

import com.google.gson.GsonBuilder;
import com.dradatro.android.groups.data.communication.data.avatar.AvatarAttributes;
import com.dradatro.android.groups.data.communication.data.avatar.AvatarResource;
import com.dradatro.android.groups.data.communication.data.group.GroupAttributes;
import com.dradatro.android.groups.data.communication.data.group.GroupResource;
import com.dradatro.android.groups.data.communication.data.inviteableUser.InviteableUserAttributes;
import com.dradatro.android.groups.data.communication.data.inviteableUser.InviteableUserResource;
import com.dradatro.android.groups.data.communication.data.member.MemberAttributes;
import com.dradatro.android.groups.data.communication.data.member.MemberDestroyLinkMeta;
import com.dradatro.android.groups.data.communication.data.member.MemberLinkMeta;
import com.dradatro.android.groups.data.communication.data.member.MemberResource;
import com.dradatro.android.groups.data.communication.data.user.UserAttributes;
import com.dradatro.android.groups.data.communication.data.user.UserResource;
import com.dradatro.android.groups.config.GroupsConfig;
import com.dradatro.android.groups.config.GroupsConfigLocator;
import com.dradatro.android.network.base.BaseCommunication;
import com.dradatro.android.network.base.jsonapi.BaseResourceAdapter;
import com.dradatro.android.network.base.jsonapi.RelationshipsAdapter;

public class GroupsCommunication extends BaseCommunication<GroupsInterface> {

    /**
     * Created once and reused. Later getInstance calls ignore their context, so the base URL and
     * secure flag from the first call stay in force for the process.
     */
    private static GroupsCommunication instance;

    public static GroupsCommunication getInstance(Context context){
        if(instance == null){
            // lazily create the instance from the application's groups configuration
            GroupsConfig config = GroupsConfigLocator.getGroupsConfig(context);
            instance = new GroupsCommunication(context, config.getBaseUrl(), config.isSecure());
        }

        return instance;
    }

    public GroupsCommunication(Context context, String baseUrl, boolean isSecureForStaging) {
        // isSecureForStaging is the value of GroupsConfig.isSecure when built through getInstance.
        super(GroupsInterface.class, context, baseUrl, false, isSecureForStaging);
    }

    @Override
    protected BaseResourceAdapter getResourceSerializer() {
        // Maps the JSON:API "type" of each resource to the classes used for parsing: group,
        // group_member, user, avatar and inviteable_user. Any other type gets null, so both
        // methods must be kept in step when a type is added.
        return new BaseResourceAdapter() {
            @Override
            protected Class<? extends Attributes> getAttributesType(String type) {
                if("group".equals(type)) {
                    return GroupAttributes.class;
                } else if("group_member".equals(type)){
                    return MemberAttributes.class;
                } else if("user".equals(type)) {
                    return UserAttributes.class;
                } else if("avatar".equals(type)) {
                    return AvatarAttributes.class;
                } else if("inviteable_user".equals(type)){
                    return InviteableUserAttributes.class;
                }

                return null;
            }

            @Override
            protected Class<? extends BaseResource> getResourceType(String type) {
                if("group".equals(type)) {
                    return GroupResource.class;
                } else if("group_member".equals(type)){
                    return MemberResource.class;
                } else if("user".equals(type)) {
                    return UserResource.class;
                } else if("avatar".equals(type)) {
                    return AvatarResource.class;
                } else if("inviteable_user".equals(type)){
                    return InviteableUserResource.class;
                }

                return null;
            }
        };
    }

    @Override
    protected RelationshipsAdapter getRelationshipsSerializer() {
        return new RelationshipsAdapter() {
            @Override
            protected Class<? extends Meta> getLinkMetaClass(String relationshipName, String linkName) {
                // Only the related, create and destroy links of the group_members relationship
                // carry typed meta. Related and create share MemberLinkMeta, destroy uses
                // MemberDestroyLinkMeta, and every other link returns null.
                if("group_members".equals(relationshipName) && "related".equals(linkName)) {
                    return MemberLinkMeta.class;
                } else if("group_members".equals(relationshipName) && "create".equals(linkName)) {
                    return MemberLinkMeta.class;
                } else if("group_members".equals(relationshipName) && "destroy".equals(linkName)) {
                    return MemberDestroyLinkMeta.class;
                }

                return null;
            }
        };
    }

    /**
     * Adds no type adapters or settings to the Gson builder.
     */
    @Override
    protected void setupGsonBuilder(GsonBuilder gsonBuilder) {

    }
}
