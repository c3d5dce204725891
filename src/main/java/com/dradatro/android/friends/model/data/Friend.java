/*
 * Pairs a User with the Friendship record linking the current user to that user, so one object
 * carries both the profile and the relationship state. The flat-field constructors build both
 * parts at once: the friend's id becomes the User id and the Friendship friendId, while userId
 * fills the Friendship's current-user side. Parcelable support writes the two nested objects in a
 * fixed order and reads them back in that order. Equality and hashing look only at the user, not
 * the friendship.
 */
package com.dradatro.android.friends.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Friend implements Parcelable {

    public User user;
    public Friendship friendship;

    public Friend(User user, Friendship friendship) {
        this.user = user;
        this.friendship = friendship;
    }

    /**
     * Builds an accepted friendship with initiator set to true; the last two User arguments are
     * passed as null.
     */
    public Friend(String userId, String friendId, String firstName, String lastName, String avatarUrl, String friendshipId) {
        user = new User(friendId, avatarUrl, firstName, lastName, null, null);
        friendship = new Friendship(friendshipId, Friendship.STATUS_ACCEPTED, userId, friendId, true);
    }

    /**
     * Same as the accepted-friendship constructor, but the caller chooses the status, e.g.
     * Friendship.STATUS_DECLINED; initiator is still true.
     */
    public Friend(String userId, String friendId, String firstName, String lastName, String avatarUrl, int status, String friendshipId) {
        user = new User(friendId, avatarUrl, firstName, lastName, null, null);
        friendship = new Friendship(friendshipId, status, userId, friendId, true);
    }

    /**
     * The status is always STATUS_PENDING here; initiator records which side sent the request.
     */
    public Friend(String userId, String friendId, String firstName, String lastName, String avatarUrl, boolean initiator, String friendshipId) {
        user = new User(friendId, avatarUrl, firstName, lastName, null, null);
        friendship = new Friendship(friendshipId, Friendship.STATUS_PENDING, userId, friendId, initiator);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.friendship, flags);
    }
    
    /**
     * Reads user before friendship, matching the order writeToParcel writes them; swapping either
     * side breaks unparcelling.
     */
    protected Friend(Parcel in) {
        this.user = in.readParcelable(Friend.class.getClassLoader());
        this.friendship = in.readParcelable(Friendship.class.getClassLoader());
    }

    public static final Creator<Friend> CREATOR = new Creator<Friend>() {
        @Override
        public Friend createFromParcel(Parcel source) {
            return new Friend(source);
        }

        @Override
        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };

    @Override
    public int hashCode() {
        // Hashes only the user, consistent with equals, so Friends that differ only in friendship
        // land in the same bucket.
        return user != null ? user.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        // Two Friends with equal users are equal even if their friendships differ; a Friend with a
        // null user equals nothing, not even itself.
        if (o instanceof Friend) {
            Friend f = (Friend) o;
            if (f.user == null || user == null) {
                return false;
            }
            return user.equals(f.user);
        }
        return false;
    }
}
