/*
 * Holds a user's first and last name as two separate get/set fields, each null until set; no full
 * name is built here, so callers join them and must handle either one being null.
 */
package com.dradatro.android.groups.data.communication.data.user;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;

/**
 * Attributes of a user resource as the groups API sends it.
 */
public class UserAttributes extends Attributes {

    private String firstName;
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
