/*
 * Converts between database rows and User or Friendship objects. The two cursor readers look up
 * each column on the cursor's current row by its name from UsersTable or FriendshipsTable. The two
 * writers build ContentValues keyed by the same names, so renaming a column constant changes reads
 * and writes together.
 */
package com.dradatro.android.friends.model.facade;

import android.content.ContentValues;
import android.database.Cursor;

import com.dradatro.android.friends.model.data.Friendship;
import com.dradatro.android.friends.model.data.User;

public class EntityMapper {

    /**
     * The cursor must already be positioned on a row that includes each users column read below.
     */
    public static User userFromCursor(final Cursor cursor, final User.UserIndex userIndex) {
        final User user = new User();
        user.id = cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_ID));
        user.firstName = cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_FIRST_NAME));
        user.lastName = cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_LAST_NAME));
        user.avatarUrl = cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_AVATAR_URL));

        user.cityName = cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_CITY_NAME));
        user.countryCode = cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_COUNTRY_CODE));
        user.updatedAt = cursor.getLong(cursor.getColumnIndex(UsersTable.COLUMN_UPDATED_AT));
        user.createdAt = cursor.getLong(cursor.getColumnIndex(UsersTable.COLUMN_CREATED_AT));
        return user;
    }

    public static Friendship friendshipFromCursor(final Cursor cursor, final Friendship.FriendshipIndex friendshipIndex) {
        final Friendship friendship = new Friendship();
        // Column indices are looked up by name on every call, with no caching between rows.
        friendship.id = cursor.getString(cursor.getColumnIndex(FriendshipsTable.COLUMN_ID));
        friendship.status = cursor.getInt(cursor.getColumnIndex(FriendshipsTable.COLUMN_STATUS));
        friendship.userId = cursor.getString(cursor.getColumnIndex(FriendshipsTable.COLUMN_USER));
        friendship.friendId = cursor.getString(cursor.getColumnIndex(FriendshipsTable.COLUMN_FRIEND));

        friendship.updatedAt = cursor.getLong(cursor.getColumnIndex(FriendshipsTable.COLUMN_UPDATED_AT));
        friendship.createdAt = cursor.getLong(cursor.getColumnIndex(FriendshipsTable.COLUMN_CREATED_AT));
        // Initiator is stored as a number; only 1 maps to true, so 0 or any other value gives
        // false.
        friendship.initiator = cursor.getInt(cursor.getColumnIndex(FriendshipsTable.COLUMN_INITIATOR)) == 1;
        return friendship;
    }

    /**
     * Timestamps are left out, so inserting or updating with these values leaves those two columns
     * to the table definition or the existing row.
     */
    public static ContentValues userToValues(final User user) {
        final ContentValues values = new ContentValues();
        values.put(UsersTable.COLUMN_ID, user.id);
        values.put(UsersTable.COLUMN_FIRST_NAME, user.firstName);
        values.put(UsersTable.COLUMN_LAST_NAME, user.lastName);
        values.put(UsersTable.COLUMN_AVATAR_URL, user.avatarUrl);
        values.put(UsersTable.COLUMN_CITY_NAME, user.cityName);
        values.put(UsersTable.COLUMN_COUNTRY_CODE, user.countryCode);
        // updatedAt and createdAt are not set
        return values;
    }

    /**
     * Unlike userToValues, this writes both timestamps, copied from the Friendship fields.
     */
    public static ContentValues friendshipToValues(final Friendship friendship) {
        final ContentValues values = new ContentValues();
        values.put(FriendshipsTable.COLUMN_ID, friendship.id);
        values.put(FriendshipsTable.COLUMN_USER, friendship.userId);
        values.put(FriendshipsTable.COLUMN_FRIEND, friendship.friendId);
        values.put(FriendshipsTable.COLUMN_STATUS, friendship.status);
        // The initiator is put as a Boolean, and friendshipFromCursor expects it back as 1 for
        // true.
        values.put(FriendshipsTable.COLUMN_INITIATOR, friendship.initiator);
        values.put(FriendshipsTable.COLUMN_UPDATED_AT, friendship.updatedAt);
        values.put(FriendshipsTable.COLUMN_CREATED_AT, friendship.createdAt);
        return values;
    }

}
