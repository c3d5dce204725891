/*
 * Holds a user's profile fields and moves them through parcels and cursors. writeToParcel and the
 * Parcel constructor must keep the same field order, with the inherited createdAt and updatedAt
 * after the six strings. UserIndex resolves a cursor's column positions once so rows can be read
 * by index. Because equality and hash use only the id, two User objects with the same id but
 * different names count as one in sets and lists.
 */
package com.dradatro.android.friends.model.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A user as the friends and groups modules show it. Two users are the same when their ids match.
 */
public class User extends BaseEntity implements Parcelable {

    /**
     * May be null; equals and hashCode then treat all users without an id as one and the same.
     */
    public String id;
    public String avatarUrl;
    public String firstName;
    public String lastName;
    public String countryCode;
    public String cityName;

    public User() {
    }

    public User(String id, String avatarUrl, String firstName, String lastName, String countryCode, String cityName) {
        this.id = id;
        this.avatarUrl = avatarUrl;
        this.firstName = firstName;
        this.lastName = lastName;
        this.countryCode = countryCode;
        this.cityName = cityName;
    }

    public String getId() {
        return id;
    }

    /**
     * First and last name joined by a space; a missing part is left out.
     */
    public String getName() {
        // The result is never null. For example, a null first name with "Smith" gives "Smith",
        // "Ann" with a null last name gives "Ann", and both missing gives "".
        if (TextUtils.isEmpty(firstName)) {
            return lastName != null ? lastName : "";
        }
        if (TextUtils.isEmpty(lastName)) {
            return firstName;
        }
        return firstName + " " + lastName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof User)) {
            return false;
        }
        User other = (User) o;
        // This is a null-safe id comparison, so two users without an id are equal.
        return id != null ? id.equals(other.id) : other.id == null;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals, so every user without an id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order by User(Parcel).
        dest.writeString(id);
        dest.writeString(avatarUrl);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(countryCode);
        dest.writeString(cityName);
        dest.writeLong(createdAt);
        dest.writeLong(updatedAt);
    }

    /**
     * Reading in any order other than writeToParcel's would shift each value into the wrong field,
     * for example putting the avatar URL into id.
     */
    protected User(Parcel in) {
        id = in.readString();
        avatarUrl = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        countryCode = in.readString();
        cityName = in.readString();
        createdAt = in.readLong();
        updatedAt = in.readLong();
    }

    /**
     * Parcelable needs this to rebuild Users, for example from intent extras or bundles.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Column positions of a users cursor, looked up once; -1 for a column the cursor lacks.
     */
    public static class UserIndex {

        /**
         * These positions are valid only for cursors with the same projection as the one given to
         * buildIndex.
         */
        public final int _id;
        public final int firstName;
        public final int lastName;
        public final int avatarUrl;
        public final int countryCode;
        public final int cityName;
        public final int createdAt;
        public final int updatedAt;

        public UserIndex(int id, int firstName, int lastName, int avatarUrl, int countryCode, int cityName,
                         int createdAt, int updatedAt) {
            this._id = id;
            this.firstName = firstName;
            this.lastName = lastName;
            this.avatarUrl = avatarUrl;
            this.countryCode = countryCode;
            this.cityName = cityName;
            this.createdAt = createdAt;
            this.updatedAt = updatedAt;
        }

        /**
         * Looks up each column name a single time, so reading many rows needs no name lookup per
         * row and per field.
         */
        public static UserIndex buildIndex(Cursor c) {
            return new UserIndex(c.getColumnIndex("_id"),
                    c.getColumnIndex("firstName"),
                    c.getColumnIndex("lastName"),
                    c.getColumnIndex("avatarUrl"),
                    c.getColumnIndex("countryCode"),
                    c.getColumnIndex("cityName"),
                    c.getColumnIndex("createdAt"),
                    c.getColumnIndex("updatedAt"));
        }
    }
}
