package com.dradatro.android.interfaces;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

/**
 * The Facebook profile of the signed-in user, as the Graph API's "me" request returns it.
 */
public class FacebookMeResponse {
    private Long id;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String name;
    private String email;
    private String gender;
    private Calendar birthday;

    public Long getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    /** "male", "female" or another value the user chose; null when not shared. */
    public String getGender() {
        return gender;
    }

    public Calendar getBirthday() {
        return birthday;
    }
}
