package com.dradatro.android.friends.model.data.search;

import com.dradatro.android.friends.model.data.communication.Attributes;
import com.dradatro.android.friends.model.data.communication.BaseData;

/**
 * The data object of a user search request: type "user_search" with the query in its attributes.
 */
public class SearchUserRequestData extends BaseData {

    public Attributes attributes;

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }
}
