package com.dradatro.android.zendesk.data;

/**
 * The person a support ticket is from.
 */
public class UserInfo {
    private String name;
    private String email;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
