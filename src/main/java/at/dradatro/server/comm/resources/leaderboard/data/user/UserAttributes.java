/*
 * Attributes subtype holding a user's first name, last name and avatar address as nullable strings
 * behind plain getters and setters, with no validation and no joining of the names into one.
 */
package at.dradatro.server.comm.resources.leaderboard.data.user;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;

/**
 * The name and avatar of a user in a leaderboard.
 */
public class UserAttributes extends Attributes {
    private String firstName;
    private String lastName;
    private String avatarUrl;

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

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
