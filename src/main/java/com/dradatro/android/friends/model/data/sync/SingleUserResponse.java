/*
 * Applies the same mapping as the multi-entry response, but to a single data object. getFriends
 * returns a one-element list when that object is a friendship, and an empty list when data is null
 * or of another type. The friend's User is taken by id from the inherited included list.
 */
package com.dradatro.android.friends.model.data.sync;

import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.model.data.Friendship;
import com.dradatro.android.friends.model.data.User;

import java.util.ArrayList;
import java.util.List;

public class SingleUserResponse extends UserResponse {

    private SyncResponseData data;

    /**
     * @return the data
     */
    public SyncResponseData getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(SyncResponseData data) {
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
        // The null check runs first, so a missing data object yields an empty list rather than an
        // exception.
        if (data != null && data.getType().equals(UserResponse.RESPONSE_TYPE_FRIENDSHIP)) {
            final Friendship friendship = new Friendship();
            friendship.setStatus(data.getAttributes().getStatus());
            if (data.getAttributes().getDeletedAt() != null) {
                friendship.setStatus("deleted");
            }
            friendship.updatedAt = data.getAttributes().getUpdatedAt();
            friendship.createdAt = data.getAttributes().getCreatedAt();
            friendship.initiator = data.getAttributes().getInitiator();
            // setFriendId must run before the lookup below, which reads the id back through
            // getFriendId.
            friendship.setFriendId(data.relationships.friend.data.getId());
            friendship.setId(data.id);
            friendship.userId = userId;
            final User user = super.getIncludedUser(super.getIncluded(), friendship.getFriendId());
            returnList.add(new Friend(user, friendship));
        }

        return returnList;
    }
}
