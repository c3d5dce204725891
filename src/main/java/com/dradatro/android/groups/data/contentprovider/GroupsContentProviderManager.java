/*
 * Stores the user's groups through the app's content resolver, mapping between Group data objects
 * and table rows. One shared instance is built from the application context, and building it
 * constructs GroupsFacade, which fills the static content URIs every call here uses. Writes pass
 * through Row.fromDataObject and toContentValues, reads through Row.fromCursor and the Group row
 * constructor.
 */
package com.dradatro.android.groups.data.contentprovider;

import android.content.Context;
import android.database.Cursor;

import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.groups.data.contentprovider.tables.Group.Row;
import com.dradatro.android.groups.data.contentprovider.tables.Group.Table;
import com.dradatro.android.groups.data.data.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupsContentProviderManager {

    private static GroupsContentProviderManager instance;

    protected final Context context;

    /**
     * Lazily creates the shared instance; later calls ignore their context and return the same
     * object.
     */
    public static GroupsContentProviderManager getInstance(final Context context) {
        if (GroupsContentProviderManager.instance == null) {
            GroupsContentProviderManager.instance = new GroupsContentProviderManager(context.getApplicationContext());
        }
        return GroupsContentProviderManager.instance;
    }

    public GroupsContentProviderManager(final Context context) {
        this.context = context;
        // Kept only for its side effect of setting GroupsFacade.CONTENT_URI_GROUP, which stays
        // null until a facade has been built.
        new GroupsFacade(this.context);
    }

    public boolean addOrUpdateGroup(final Group group, final String userId) {
        final Row row = Row.fromDataObject(group, userId);
        try {
            // Upsert: update the row matched by group id first, and insert only when no row
            // changed; any exception makes the method return false.
            int affectedRows = context.getContentResolver().update(GroupsFacade.CONTENT_URI_GROUP, row.toContentValues(), Table.ID + "=?", new String[]{group.id});
            if (affectedRows == 0) {
                context.getContentResolver().insert(GroupsFacade.CONTENT_URI_GROUP, row.toContentValues());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public List<Group> getUsersGroup(String userId) {
        List<Group> groups = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Filters by owner user id and sorts by name case-insensitively, with id breaking ties
            // so equal names keep a stable order.
            cursor = context.getContentResolver().query(GroupsFacade.CONTENT_URI_GROUP, null, Table.USER_ID + " = ?", new String[]{userId}, Table.NAME + " COLLATE NOCASE ASC, " + Table.ID + " ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    groups.add(new Group(Row.fromCursor(cursor)));
                }
            }
        } finally {
            CursorHelper.closeCursor(cursor);
        }
        return groups;
    }

    public void removeGroup(final Group group, final String userId) {
        try {
            // Deletes by group id alone; exceptions are caught and ignored, so callers get no
            // failure signal.
            context.getContentResolver().delete(GroupsFacade.CONTENT_URI_GROUP, Table.ID + "=?", new String[]{group.id});
        } catch (Exception ignored) {
        }
    }
}
