/*
 * Keeps a local copy of friends as user rows and friendship rows in two content-provider tables,
 * and reads them back as Friend pairs. Writes go through replaceFriends, which deletes the given
 * rows, then inserts or updates others between the base class's begin and commit. Reads and counts
 * run as ContentProviderManagerOperation objects whose result is read with getResult after
 * execute. A single instance holds the application context's ContentResolver. Pairs are joined by
 * matching a friendship's friendId to a user's _id, and SQL IN lists are built by escaping each id
 * with DatabaseUtils.sqlEscapeString.
 */
package com.dradatro.android.friends.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.model.data.Friendship;
import com.dradatro.android.friends.model.data.User;
import com.dradatro.android.friends.model.facade.EntityMapper;
import com.dradatro.android.friends.model.facade.UsersFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class FriendsContentManager extends BaseContentProviderManager {
    /**
     * Lazily created shared instance; after the first call, getInstance ignores the context it is
     * given.
     */
    private static FriendsContentManager instance;
    private final Context context;

    final ContentResolver resolver;

    /**
     * Both the resolver and the stored context come from the application context, so the instance
     * does not keep the Activity or other short-lived context passed in.
     */
    private FriendsContentManager(Context context) {
        resolver = context.getApplicationContext().getContentResolver();
        this.context = context.getApplicationContext();
    }

    public static FriendsContentManager getInstance(Context context) {
        if (instance == null) {
            instance = new FriendsContentManager(context);
        }
        return instance;
    }

    /**
     * Runs through the base class's execute. The deletes and saves are grouped between begin and
     * commit, any exception rolls them back, and the result is set to true afterwards in either
     * case.
     */
    public void replaceFriends(final List<Friend> friendsToSave, final List<Friend> friendsToDelete) {
        execute(new ContentProviderManagerOperation<Boolean>() {
            @Override
            public void execute() {
                StringBuffer userIds = new StringBuffer();
                StringBuffer friendshipIds = new StringBuffer();
                int i = 0;
                // Builds two parallel IN lists with a comma after every id except the last, e.g.
                // ids a and b give 'a','b'.
                while (i < friendsToDelete.size()) {
                    Friend friend = friendsToDelete.get(i++);
                    if (i < friendsToDelete.size()) {
                        userIds.append(DatabaseUtils.sqlEscapeString(friend.user.id) + ",");
                        friendshipIds.append(DatabaseUtils.sqlEscapeString(friend.friendship.id) + ",");
                    } else {
                        userIds.append(DatabaseUtils.sqlEscapeString(friend.user.id));
                        friendshipIds.append(DatabaseUtils.sqlEscapeString(friend.friendship.id));
                    }
                }
                try {
                    begin();
                    resolver.delete(UsersFacade.CONTENT_URI_FRIENDSHIPS, "_id" + " IN ("
                            + friendshipIds.toString() + ")", null);
                    resolver.delete(UsersFacade.CONTENT_URI_USERS, "_id" + " IN ("
                            + userIds.toString() + ")", null);

                    // Existing ids are read after the deletes, so a friend that is both deleted
                    // and saved is inserted again rather than updated.
                    HashSet<String> friendshipIdsInDb = getFriendshipIds();
                    HashSet<String> userIdsInDb = getUserIds();
                    // Each friend's friendship and user are saved separately; a row whose id is in
                    // the matching set is updated by _id, otherwise it is inserted.
                    for (Friend friend : friendsToSave) {
                        saveFriendship(friend.friendship, friendshipIdsInDb.contains(friend.friendship.id));
                        saveUser(friend.user, userIdsInDb.contains(friend.user.id));
                    }
                    commit();
                } catch (Exception e) {
                    rollback();
                }
                setResult(true);
            }
        });
    }

    /**
     * Counts the user's friendship rows with status 4 and initiator 0, reading the aliased count
     * column; the count stays 0 when the cursor has no row. The operation runs directly on the
     * calling thread, not through the base class's execute.
     */
    public int countIncomingRequests(final String userId) {
        ContentProviderManagerOperation<Integer> query = new ContentProviderManagerOperation<Integer>() {
            @Override
            public void execute() {
                Cursor c = resolver.query(UsersFacade.CONTENT_URI_FRIENDSHIPS, new String[]{"count(*) AS count"},
                                          "status=" + 4 + " AND initiator=" + 0 + " AND userId=?",
                                          new String[]{userId}, null);
                int count = 0;
                if (c.moveToFirst()) {
                    count = c.getInt(c.getColumnIndex("count"));
                }
                CursorHelper.closeCursor(c);
                setResult(count);
            }
        };
        query.execute();
        return query.getResult();
    }

    /**
     * Same counting pattern as countIncomingRequests, but filters only on status 2.
     */
    public int countFriends(final String userId) {
        ContentProviderManagerOperation<Integer> query = new ContentProviderManagerOperation<Integer>() {
            @Override
            public void execute() {
                Cursor c = resolver.query(UsersFacade.CONTENT_URI_FRIENDSHIPS, new String[]{"count(*) AS count"},
                                          "status=" + 2 + " AND userId=?",
                                          new String[]{userId}, null);
                int count = 0;
                if (c.moveToFirst()) {
                    count = c.getInt(c.getColumnIndex("count"));
                }
                CursorHelper.closeCursor(c);
                setResult(count);
            }
        };
        query.execute();
        return query.getResult();
    }

    /**
     * Makes two queries: first the user's friendship rows, then the user rows whose _id is one of
     * those friendIds. The first query filters on status 4 with initiator 0, or on status 2, or on
     * no status for any other value. Results follow the user query's order: first name then last
     * name without case when sortByName, otherwise highest rowid first. A friendship whose user
     * row is absent yields no Friend.
     */
    public List<Friend> loadFriends(final String userId, final int status, final boolean sortByName) {
        ContentProviderManagerOperation<List<Friend>> query = new ContentProviderManagerOperation<List<Friend>>() {
            @Override
            public void execute() {
                List<Friend> users = new ArrayList<>();

                StringBuilder where = new StringBuilder();
                where.append("userId").append("=?");
                if (status == 4) {
                    where.append(" AND ").append("status").append("=").append(4)
                            .append(" AND ").append("initiator").append("=").append(0);
                } else if (status == 2) {
                    where.append(" AND ").append("status").append("=").append(2);
                }

                Cursor relationsCursor = resolver.query(UsersFacade.CONTENT_URI_FRIENDSHIPS, null, where.toString(),
                        new String[]{userId}, null);
                Friendship.FriendshipIndex friendshipIndex = Friendship.FriendshipIndex.buildIndex(relationsCursor);
                StringBuffer userIds = new StringBuffer();
                HashMap<String, Friendship> friendMap = new HashMap<>();
                for (relationsCursor.moveToFirst(); !relationsCursor.isAfterLast(); relationsCursor.moveToNext()) {
                    Friendship friendship = EntityMapper.friendshipFromCursor(relationsCursor, friendshipIndex);
                    // Keyed by friendId, so when two friendship rows share a friendId the later
                    // one is paired with the user.
                    friendMap.put(friendship.friendId, friendship);
                    userIds.append(DatabaseUtils.sqlEscapeString(friendship.friendId) + ",");
                }
                // Drops the trailing comma left by the loop; with no friendships the list stays
                // empty.
                if (userIds.length() > 0) {
                    userIds.deleteCharAt(userIds.length() - 1);
                }
                CursorHelper.closeCursor(relationsCursor);

                String orderBy = sortByName
                        ? ("firstName COLLATE NOCASE, lastName COLLATE NOCASE")
                        : ("rowid DESC");

                Cursor usersCursor = resolver.query(UsersFacade.CONTENT_URI_USERS, null, "_id"
                        + " IN (" + userIds.toString() + ")", null, orderBy);
                User.UserIndex userIndex = User.UserIndex.buildIndex(usersCursor);
                for (usersCursor.moveToFirst(); !usersCursor.isAfterLast(); usersCursor.moveToNext()) {
                    User user = EntityMapper.userFromCursor(usersCursor, userIndex);
                    users.add(new Friend(user, friendMap.get(user.id)));
                }
                CursorHelper.closeCursor(usersCursor);

                setResult(users);
            }
        };
        query.execute();
        return query.getResult();
    }

    /**
     * Reads every friendship _id so replaceFriends can choose update or insert with a set lookup
     * instead of a query per friend.
     */
    final HashSet<String> getFriendshipIds() {
        Cursor c = resolver.query(UsersFacade.CONTENT_URI_FRIENDSHIPS, new String[]{"_id"}, null, null, null);
        HashSet<String> ids = new HashSet<>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            String id = c.getString(c.getColumnIndex("_id"));
            ids.add(id);
        }
        CursorHelper.closeCursor(c);
        return ids;
    }

    /**
     * Same as getFriendshipIds, for the users table.
     */
    public HashSet<String> getUserIds() {
        Cursor c = resolver.query(UsersFacade.CONTENT_URI_USERS, new String[]{"_id"}, null, null, null);
        HashSet<String> ids = new HashSet<>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            String id = c.getString(c.getColumnIndex("_id"));
            ids.add(id);
        }
        CursorHelper.closeCursor(c);
        return ids;
    }

    /**
     * An update selects the row by its _id; the column values come from EntityMapper.
     */
    private void saveFriendship(Friendship friendship, boolean update) {
        ContentValues values = EntityMapper.friendshipToValues(friendship);
        if (update) {
            resolver.update(UsersFacade.CONTENT_URI_FRIENDSHIPS, values, "_id" + "=?", new String[]{friendship.id});
        } else {
            resolver.insert(UsersFacade.CONTENT_URI_FRIENDSHIPS, values);
        }
    }

    private void saveUser(User user, boolean update) {
        ContentValues values = EntityMapper.userToValues(user);
        if (update) {
            resolver.update(UsersFacade.CONTENT_URI_USERS, values, "_id" + "=?", new String[]{user.id});
        } else {
            resolver.insert(UsersFacade.CONTENT_URI_USERS, values);
        }
    }

    /**
     * Rewrites status and initiator in place on the passed Friend objects, using the rows stored
     * for userId; nothing is written to the database. Only friends whose friendship.userId equals
     * userId take part, and they are looked up by friendId.
     */
    public void updateFriendStatuses(final List<Friend> friends, final String userId) {
        if (friends.isEmpty()) {
            return;
        }

        // The capacity is a size hint of 15 characters per friend; the builder grows past it when
        // needed.
        SqlInBuilder inBuilder = new SqlInBuilder(
                "friendId" + " IN (", ")", 15 * friends.size());
        final Map<String, Friend> friendMap = new HashMap<>(friends.size());
        for (Friend friend : friends) {
            if (friend.friendship.userId.equals(userId)) {
                friendMap.put(friend.friendship.getFriendId(), friend);
                inBuilder.appendValue(friend.friendship.getFriendId());
            }
        }
        String where = inBuilder.build();

        Cursor c = resolver.query(UsersFacade.CONTENT_URI_FRIENDSHIPS, new String[]{
                "friendId", "initiator", "status"}, where + " AND userId=?", new String[]{userId}, null);
        // A null or empty cursor leaves every friend unchanged.
        if (c == null || !c.moveToFirst()) {
            CursorHelper.closeCursor(c);
            return;
        }

        // Copy the stored friendship state onto the matching friends
        do {
            String userToFind = c.getString(c.getColumnIndex("friendId"));
            int status = c.getInt(c.getColumnIndex("status"));
            boolean initiator = c.getInt(c.getColumnIndex("initiator")) == 1;
            Friend friend = friendMap.get(userToFind);
            if (friend != null) {
                // Stored status 8 becomes 0. Stored status 4 on a row that is not the initiator
                // becomes status 4 with initiator set to true, the reverse of the stored flag.
                // Every other row copies its status and initiator unchanged.
                if (status == 8) {
                    friend.friendship.status = 0;
                } else if (!initiator && status == 4) {
                    friend.friendship.status = 4;
                    friend.friendship.initiator = true;
                } else {
                    friend.friendship.initiator = initiator;
                    friend.friendship.status = status;
                }
            }
        } while (c.moveToNext());
        CursorHelper.closeCursor(c);
    }

    /**
     * Deletes all rows of both tables, with no begin or commit around the two deletes.
     */
    public void clearFriends() {
        resolver.delete(UsersFacade.CONTENT_URI_USERS, null, null);
        resolver.delete(UsersFacade.CONTENT_URI_FRIENDSHIPS, null, null);
    }

    /**
     * Builds the prefix, then the escaped values separated by commas, then the suffix, e.g. prefix
     * friendId IN ( with values x and y gives friendId IN ('x','y').
     */
    class SqlInBuilder {
        private StringBuilder builder;
        private final String suffix;
        /**
         * True until the first value is appended, so no comma goes before it.
         */
        private boolean first = true;

        public SqlInBuilder(String prefix, String postfix, int builderBufferSize) {
            suffix = postfix;
            builder = new StringBuilder(builderBufferSize);
            builder.append(prefix);
        }

        public void appendValue(String value) {
            if (first) {
                first = false;
            } else {
                builder.append(",");
            }
            builder.append(DatabaseUtils.sqlEscapeString(value));
        }

        /**
         * Appends the suffix on every call, so calling build twice gives the suffix twice.
         */
        public String build() {
            builder.append(suffix);
            return builder.toString();
        }
    }
}
