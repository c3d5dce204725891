/*
 * Holds one Facebook friend's id and first and last name, which only the constructor sets, plus
 * the friend's list of devices.
 */
package com.dradatro.android.common.facebook;

import java.util.List;

/**
 * A Facebook friend of the user, with the devices (apps) the friend uses.
 */
public class FacebookContact {
    private String id;
    private String firstName;
    private String lastName;
    /**
     * Public and without a getter; the constructor stores the given list by reference, and the
     * no-argument constructor leaves it null.
     */
    public List<String> devices;

    public FacebookContact() {
    }

    public FacebookContact(String id, String firstName, String lastName, List<String> devices) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.devices = devices;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
