package com.dradatro.android.zendesk.data;

import com.google.gson.annotations.SerializedName;

/**
 * A comment of a support ticket; a non-public one is seen by the support agents only.
 */
public class Comment {
    private String body;
    @SerializedName("public")
    private boolean isPublic = true;

    public void setBody(String body) {
        this.body = body;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }
}
