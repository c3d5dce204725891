package com.dradatro.android.friends.model.data.sync;

import com.dradatro.android.friends.model.data.communication.Attributes;
import com.dradatro.android.friends.model.data.communication.BaseData;

/**
 * One data object of a friends response: a friendship, a user or a user search result.
 */
public class SyncResponseData extends BaseData {

    public Relationship relationships;

    public Attributes attributes;

    public Relationship getRelationships() {
        return relationships;
    }

    public void setRelationships(Relationship relationships) {
        this.relationships = relationships;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }
}
