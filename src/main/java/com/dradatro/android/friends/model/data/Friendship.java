/*
 * Models a friendship between the current user and one friend, holding the status as an int
 * constant. Status text such as "accepted" is turned into those constants by setStatus. Parcelling
 * sends the id, status, both user ids and the initiator flag, but not the inherited createdAt and
 * updatedAt, which therefore come back as 0. FriendshipIndex caches a Cursor's column positions
 * for the same fields so rows can be read by index.
 */
package com.dradatro.android.friends.model.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class Friendship extends BaseEntity implements Parcelable {

    /**
     * Each status has its own distinct int value; setStatus is the one place here that maps text
     * onto them.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_ACCEPTED = 2;
    public static final int STATUS_PENDING = 4;
    public static final int STATUS_DECLINED = 8;
    public static final int STATUS_DELETED = 16;

    public String id;
    public int status;
    //The id of the current user.
    public String userId;
    public String friendId;
    public boolean initiator;

    public Friendship() {
    }

    public Friendship(String id, int status, String userId, String friendId, boolean initiator) {
        this.id = id;
        this.status = status;
        this.userId = userId;
        this.friendId = friendId;
        this.initiator = initiator;
    }

    /**
     * Matching is exact and case-sensitive: "accepted" gives STATUS_ACCEPTED, but "Accepted" or
     * any unknown text falls back to STATUS_NONE. A null argument throws NullPointerException on
     * the first equals call.
     */
    public void setStatus(String status) {
        if (status.equals("none")) {
            this.status = STATUS_NONE;
        } else if (status.equals("accepted")) {
            this.status = STATUS_ACCEPTED;
        } else if (status.equals("pending")) {
            this.status = STATUS_PENDING;
        } else if (status.equals("declined")) {
            this.status = STATUS_DECLINED;
        } else if (status.equals("deleted")) {
            this.status = STATUS_DELETED;
        }  else {
            this.status = STATUS_NONE;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in Friendship(Parcel); the boolean travels as a
        // byte, 1 for true and 0 for false.
        dest.writeString(this.id);
        dest.writeInt(this.status);
        dest.writeString(this.userId);
        dest.writeString(this.friendId);
        dest.writeByte(this.initiator ? (byte) 1 : (byte) 0);
    }

    protected Friendship(Parcel in) {
        this.id = in.readString();
        this.status = in.readInt();
        this.userId = in.readString();
        this.friendId = in.readString();
        // Any nonzero byte reads back as true, so only 0 means not initiator.
        this.initiator = in.readByte() != 0;
    }

    public static final Creator<Friendship> CREATOR = new Creator<Friendship>() {
        @Override
        public Friendship createFromParcel(Parcel source) {
            return new Friendship(source);
        }

        @Override
        public Friendship[] newArray(int size) {
            return new Friendship[size];
        }
    };

    /**
     * Holds column positions looked up once per Cursor, so each row can be read by index without
     * repeating name lookups.
     */
    public static class FriendshipIndex {

        public final int _id;
        public final int status;
        public final int userId;
        public final int friendId;
        public final int initiator;
        public final int createdAt;
        public final int updatedAt;

        public FriendshipIndex(int id, int status, int userId, int friendId, int initiator, int createdAt,
                               int updatedAt) {
            this._id = id;
            this.status = status;
            this.userId = userId;
            this.friendId = friendId;
            this.initiator = initiator;
            this.createdAt = createdAt;
            this.updatedAt = updatedAt;
        }

        /**
         * Cursor.getColumnIndex returns -1 for a column the cursor lacks, so that field of the
         * index is -1; these are camelCase column names, unlike the snake_case JSON keys.
         */
        public static FriendshipIndex buildIndex(Cursor c) {
            return new FriendshipIndex(c.getColumnIndex("_id"),
                    c.getColumnIndex("status"),
                    c.getColumnIndex("userId"),
                    c.getColumnIndex("friendId"),
                    c.getColumnIndex("initiator"),
                    c.getColumnIndex("createdAt"),
                    c.getColumnIndex("updatedAt"));
        }
    }
}
