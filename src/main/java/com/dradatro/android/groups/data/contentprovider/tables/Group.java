/*
 * Defines the UserGroup SQLite table and a Row type that carries one record between the database
 * and the app's Group data object. Table supplies the column names and a create statement built
 * with TableBuilder; Row converts from a Cursor, from a Group plus owning user id, and to
 * ContentValues for insert and update. The column constants in Table are the only link between
 * these conversions, so a renamed or added column must change in all three.
 */
package com.dradatro.android.groups.data.contentprovider.tables;

import android.content.ContentValues;
import android.database.Cursor;

import com.dradatro.android.common.util.TableBuilder;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class Group {

    public static class Table {
        public static final String TABLE_NAME = "UserGroup";

        public static final String ID = "id";
        /**
         * Owner of the stored copy; GroupsContentProviderManager filters reads on this column.
         */
        public static final String USER_ID = "userId";
        public static final String NAME = "name";
        public static final String DESCRIPTION_SHORT = "descriptionShort";
        public static final String IMAGE_URL = "imageUrl";
        public static final String MEMBER_COUNT = "memberCount";

        public static List<String> getCreateIndexStatement() {
            // No indexes are defined, so the facade receives an empty list.
            return Arrays.asList();
        }

        public static String getCreateStatement() {
            // Id takes extra TableBuilder arguments, member count is numeric and every other
            // column is text.
            return new TableBuilder(Table.TABLE_NAME)
                    .addColumn(Table.ID, "TEXT", true, false, null)
                    .addColumn(Table.USER_ID, "TEXT")
                    .addColumn(Table.NAME, "TEXT")
                    .addColumn(Table.DESCRIPTION_SHORT, "TEXT")
                    .addColumn(Table.IMAGE_URL, "TEXT")
                    .addNumericColumn(Table.MEMBER_COUNT)
                    .build();
        }
    }

    public static class Row implements Serializable {
        public String id;
        public String userId;
        public String name;
        public String descriptionShort;
        public String imageUrl;
        /**
         * Boxed so a SQL NULL count can be kept as null.
         */
        public Integer memberCount;

        public Row() {
        }

        private static Long getLong(final Cursor c, final String column) {
            int columnIndex = c.getColumnIndex(column);
            return c.isNull(columnIndex) ? null : c.getLong(columnIndex);
        }

        /**
         * Checks isNull first so a NULL column becomes null rather than a number.
         */
        private static Integer getInt(final Cursor c, final String column) {
            int columnIndex = c.getColumnIndex(column);
            return c.isNull(columnIndex) ? null : c.getInt(columnIndex);
        }

        public static Row fromCursor(final Cursor c) {
            Row row = new Row();
            // Columns are found by name, so the cursor's column order does not matter.
            row.id = c.getString(c.getColumnIndex(Table.ID));
            row.userId = c.getString(c.getColumnIndex(Table.USER_ID));
            row.name = c.getString(c.getColumnIndex(Table.NAME));
            row.descriptionShort = c.getString(c.getColumnIndex(Table.DESCRIPTION_SHORT));
            row.imageUrl = c.getString(c.getColumnIndex(Table.IMAGE_URL));
            row.memberCount = getInt(c, Table.MEMBER_COUNT);
            return row;
        }

        public static Row fromDataObject(final com.dradatro.android.groups.data.data.Group group, final String userId) {
            Row row = new Row();
            row.id = group.id;
            row.userId = userId;
            row.name = group.name;
            row.descriptionShort = group.descriptionShort;
            row.imageUrl = group.imageUrl;
            // The data object's int count is boxed here, so rows built this way never hold a null
            // count.
            row.memberCount = group.memberCount;
            return row;
        }

        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put(Table.ID, id);
            values.put(Table.USER_ID, userId);
            values.put(Table.NAME, name);
            values.put(Table.DESCRIPTION_SHORT, descriptionShort);
            values.put(Table.IMAGE_URL, imageUrl);
            // A null count is written as SQL NULL.
            values.put(Table.MEMBER_COUNT, memberCount);
            return values;
        }
    }
}
