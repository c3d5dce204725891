package com.dradatro.android.friends.model.data.search;

import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.model.data.Friendship;
import com.dradatro.android.friends.model.data.User;
import com.dradatro.android.friends.model.data.communication.BaseData;
import com.dradatro.android.friends.model.data.sync.SyncResponseData;
import com.dradatro.android.friends.model.data.sync.UserResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * contains the response that gets deserialized from the search user request
 *
 */
public class SearchUserResponse extends UserResponse {

    /**
     * Holds the found users under relationships.users.data.
     */
    private SyncResponseData data;

    private SearchMetaData meta;

    /* (non-Javadoc)
     * @see com.dradatro.android.friends.model.data.sync.UserResponse#getFriends(java.lang.String)
     */
    @Override
    public List<Friend> getFriends(final String userId) {
        // Sized from the found users, so a search with no hits returns an empty list. Missing data
        // or relationships throws a NullPointerException.
        List<Friend> returnList = new ArrayList<>(data.getRelationships().users.data.size());
        for (BaseData li : data.getRelationships().users.data) {
            // create a friendship without id and with status 0 for each found user
            final Friendship friendship = new Friendship(
                null,
                0,
                userId,
                li.getId(),
                false
            );
            // Every found id must have a matching entry in the included list, or getIncludedUser
            // throws.
            final User user = super.getIncludedUser(super.getIncluded(), li.getId());
            returnList.add(new Friend(user, friendship));
        }
        return returnList;
    }

    /**
     * @return the data
     */
    public SyncResponseData getData() {
        return data;
    }

    /**
     * @return the meta
     */
    public SearchMetaData getMetaData() {
        return meta;
    }
}
