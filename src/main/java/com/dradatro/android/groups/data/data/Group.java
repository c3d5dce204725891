/*
 * Group as shown in the app, built from a server JSON:API group resource, from a stored database
 * row, or at random for placeholder lists, and passed between Android components as a Parcelable.
 * Besides descriptive fields it carries per-user state: whether the current user is a member or
 * admin, may leave, and which member record is theirs. Only createFromServerResource derives that
 * state from server data; the row constructor assumes membership, and the parcel methods copy
 * every field in one fixed order.
 */
package com.dradatro.android.groups.data.data;

import android.os.Parcel;
import android.os.Parcelable;

import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Data;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Relationship;
import at.dradatro.server.comm.resources.data.jsonapi.v1.links.Link;

import com.dradatro.android.groups.data.communication.data.group.GroupAttributes;
import com.dradatro.android.groups.data.communication.data.group.GroupResource;
import com.dradatro.android.groups.data.communication.data.member.MemberResource;
import com.dradatro.android.network.base.NetworkUtils;

import java.util.Map;
import java.util.UUID;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Group implements Parcelable {

    // Role string that marks the current member as admin in createFromServerResource.
    private static final String ROLE_ADMIN = "admin";

    public String id;
    public String name;
    public String descriptionShort;
    public String imageUrl;

    public int memberCount;
    public boolean joinInProgres;
    public boolean isUserMember;
    public boolean isUserAdmin;
    public boolean canUserLeave;

    public String currentUserMemberId;

    public Group() {
    }

    // Reads fields in exactly the order writeToParcel writes them; each boolean travels as one
    // byte, nonzero meaning true.
    protected Group(Parcel in) {
        id = in.readString();
        name = in.readString();
        descriptionShort = in.readString();
        imageUrl = in.readString();
        memberCount = in.readInt();
        joinInProgres = in.readByte() != 0;
        isUserMember = in.readByte() != 0;
        isUserAdmin = in.readByte() != 0;
        canUserLeave = in.readByte() != 0;
        currentUserMemberId = in.readString();
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    public static Group createDummyGroup() {
        Group dummy = new Group();

        dummy.id = UUID.randomUUID().toString();
        // The name suffix ranges from 0 to 999.
        dummy.name = "Dummy Group " + (int) (Math.random() * 1000D);
        dummy.descriptionShort = "Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat," +
                " sed diam voluptua.";
        dummy.imageUrl = "https://api.adorable.io/avatars/120/" + (int) (Math.random() * 1000D) + ".png";
        // Count is 0 to 100, but in about one call in ten it is replaced by 500 to 999; a second
        // random value of 0.3 gives 150 + 500 = 650.
        dummy.memberCount = (int) (Math.random() * 101);
        if (Math.random() < 0.1) {
            dummy.memberCount = (int) (Math.random() * 500) + 500;
        }

        return dummy;
    }

    public Group(final com.dradatro.android.groups.data.contentprovider.tables.Group.Row row) {
        id = row.id;
        name = row.name;
        descriptionShort = row.descriptionShort;
        imageUrl = row.imageUrl;
        // Unboxes row.memberCount, so a row with a null count throws NullPointerException.
        memberCount = row.memberCount;
        // Membership is set true and leaving false without server data, and the table holds no
        // member id.
        isUserMember = true;
        canUserLeave = false;
        currentUserMemberId = null;
    }

    public static Group createFromServerResource(final GroupResource groupResource, CommunicationStructure response, String currentUserId) {
        Group group = new Group();
        group.id = groupResource.getId();
        GroupAttributes attributes = groupResource.getAttributes();
        group.name = attributes.getName();
        group.memberCount = attributes.getMemberCount();
        group.descriptionShort = attributes.getDescriptionShort();
        // The members relationship must be present, since its links are read without a null check.
        Relationship groupMembersRelationship = groupResource.getRelationships().getRelationship().get(GroupResource.RELATIONSHIP_MEMBERS);
        Map<String, Link> groupMemberLinks = groupMembersRelationship.getLinks();
        // Membership comes from links: a create link marks a non-member, a destroy link means the
        // user can leave. For example, links holding only destroy give member and can leave, links
        // holding only create give neither.
        group.isUserMember = !groupMemberLinks.containsKey("create");
        group.canUserLeave = groupMemberLinks.containsKey("destroy");
        if (group.isUserMember) {
            Relationship currentGroupMemberRelationship = groupResource.getRelationships().getRelationship().get(GroupResource.RELATIONSHIP_CURRENT_GROUP_MEMBER);
            if (currentGroupMemberRelationship != null) {
                // Takes the id of the first entry in the relationship data.
                group.currentUserMemberId = currentGroupMemberRelationship.getData().get(0).getId();
            }
            // Looks up the current member resource in the response; when it is null, admin stays
            // false.
            MemberResource memberResource = (MemberResource) NetworkUtils.getRelatedResource(GroupResource.RELATIONSHIP_CURRENT_GROUP_MEMBER, groupResource, response);
            if (memberResource != null) {
                // The user is admin if any role equals admin; the loop stops at the first match.
                for (String role : memberResource.getAttributes().getRoles()) {
                    if (role.equals(ROLE_ADMIN)) {
                        group.isUserAdmin = true;
                        break;
                    }
                }
            }
        }

        return group;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Group group = (Group) o;

        if (memberCount != group.memberCount) return false;
        // id and name are dereferenced on this object, so both must be non-null here; the other
        // strings are compared null-safely, and the user-state flags and member id are not
        // compared.
        if (!id.equals(group.id)) return false;
        if (!name.equals(group.name)) return false;
        if (descriptionShort != null ? !descriptionShort.equals(group.descriptionShort) : group.descriptionShort != null) return false;
        return imageUrl != null ? imageUrl.equals(group.imageUrl) : group.imageUrl == null;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(descriptionShort);
        dest.writeString(imageUrl);
        dest.writeInt(memberCount);
        dest.writeByte((byte) (joinInProgres ? 1 : 0));
        dest.writeByte((byte) (isUserMember ? 1 : 0));
        dest.writeByte((byte) (isUserAdmin ? 1 : 0));
        dest.writeByte((byte) (canUserLeave ? 1 : 0));
        dest.writeString(currentUserMemberId);
    }
}
