package com.dradatro.android.friends.model.data.search;

/**
 * Request body wrapper. The payload sits under a single "data" member.
 */
public class SearchUserRequest {

    public SearchUserRequestData data;

    /**
     * @return the data
     */
    public SearchUserRequestData getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(SearchUserRequestData data) {
        this.data = data;
    }
}
