package com.dradatro.android.friends.model.data.communication;

/**
 * The id and type pair every JSON:API data object carries.
 */
public class BaseData {

    public String id;

    public String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
