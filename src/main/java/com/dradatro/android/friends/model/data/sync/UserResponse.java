package com.dradatro.android.friends.model.data.sync;

import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.model.data.User;

import java.util.List;

/**
 * Base for the friend responses. Subclasses turn data into Friend objects and resolve users
 * through the included list.
 */
public abstract class UserResponse {

    /**
     * string representing the relationship type of the user
     */
    public static final String RESPONSE_TYPE_FRIENDSHIP = "friendship";

    /**
     * Data objects included in the response, used to look up the users
     * referenced by the friendships.
     */
    private List<SyncResponseData> included;

    public List<SyncResponseData> getIncluded() {
        return included;
    }

    /**
     * @param included the included to set
     */
    public void setIncluded(List<SyncResponseData> included) {
        this.included = included;
    }

    /**
     * retrieves the Friend objects (i.e. list items) from the deserialized json
     *
     * @return List of friend objects
     */
    public abstract List<Friend> getFriends(String userId);

    /**
     * returns the user fom the included list in the UserResponse object
     *
     * @param included the list containing all the data objects
     * @param id       the id of the user to find
     * @return the user object which was saved server side
     */
    protected User getIncludedUser(final List<SyncResponseData> included, final String id) {
        // Linear scan, so each lookup costs O(n) in the size of included.
        int index = 0;
        while (index < included.size() && !included.get(index).id.equals(id)) {
            index++;
        }
        // If no id matches, index equals size and get throws IndexOutOfBoundsException. A null
        // included list, or an entry with a null id, throws a NullPointerException.
        final SyncResponseData data = included.get(index);
        return new User(
            data.id,
            data.attributes.getAvatarUrl(),
            data.attributes.getFirstName(),
            data.attributes.getLastName(),
            data.attributes.getCountryCode(),
            data.attributes.getCityName()
        );
    }
}
