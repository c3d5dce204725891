/*
 * Turns a deserialized multi-entry response into Friend objects. getFriends walks the data list
 * and keeps only entries of the friendship type that carry a friend reference. It copies their
 * attributes into a new Friendship owned by the given user, then pairs each with the User found in
 * the inherited included list.
 */
package com.dradatro.android.friends.model.data.sync;

import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.model.data.Friendship;
import com.dradatro.android.friends.model.data.User;
import com.dradatro.android.friends.model.data.communication.MetaData;

import java.util.ArrayList;
import java.util.List;

public class MultiUserResponse extends UserResponse {

    private MetaData meta;

    private List<SyncResponseData> data;

    public MetaData getMeta() {
        return meta;
    }

    public List<SyncResponseData> getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(List<SyncResponseData> data) {
        this.data = data;
    }


    /**
     * retrieves the Friend objects (i.e. list items) from the deserialized json
     *
     * @return List of friend objects
     */
    @Override
    public List<Friend> getFriends(String userId) {
        List<Friend> returnList = new ArrayList<>();
        for (SyncResponseData srd : data) {
            // process since type friendship
            if (srd.getType().equals(UserResponse.RESPONSE_TYPE_FRIENDSHIP)) {
                // Friendship entries with no friend reference are skipped, so the result can be
                // shorter than the data list.
                if (srd.relationships.friend.data != null) {
                    final Friendship friendship = new Friendship();
                    friendship.setStatus(srd.getAttributes().getStatus());
                    // Any deletion time, whatever status the attributes reported, marks the
                    // friendship as "deleted".
                    if (srd.getAttributes().getDeletedAt() != null) {
                        friendship.setStatus("deleted");
                    }
                    friendship.updatedAt = srd.getAttributes().getUpdatedAt();
                    friendship.createdAt = srd.getAttributes().getCreatedAt();
                    friendship.initiator = srd.getAttributes().getInitiator();
                    friendship.setFriendId(srd.relationships.friend.data.getId());
                    friendship.setId(srd.id);
                    friendship.userId = userId;
                    // getIncludedUser scans included linearly for the friend id, so that id is
                    // expected to be present there.
                    final User user = super.getIncludedUser(super.getIncluded(), friendship.getFriendId());
                    returnList.add(new Friend(user, friendship));
                }
            }
        }
        return returnList;
    }
}
