/*
 * Defines the SQLite schema of the Equipment table and converts its rows between Cursor results,
 * UserEquipment data objects and ContentValues for writing. Table holds the column names, the
 * COLUMNS projection and the CREATE statement built with TableBuilder. Row is the flat record that
 * fromCursor, fromDataObject and toContentValues fill or read through those names. fromCursor
 * looks every column up by name, so a query must project all of them, as COLUMNS does. Nullable
 * columns map to boxed fields that become null on NULL, while the flags, the size value and the
 * postpone count use primitive fields.
 */
package com.dradatro.android.equipment.data.contentprovider.tables;

import android.content.ContentValues;
import android.database.Cursor;

import com.dradatro.android.common.util.TableBuilder;
import com.dradatro.android.equipment.data.data.ShoeColor;
import com.dradatro.android.equipment.data.data.UserEquipment;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class Equipment {

    /**
     * The CREATE statement, the projection and both Row mappings all use these constants, so
     * changing a constant's value changes every one of them together. EquipmentFacade.onUpgrade
     * also adds two of these columns by name.
     */
    public static class Table {
        public static final String TABLE_NAME = "Equipment";

        public static final String INTERNAL_ID = "_id";
        public static final String ID = "id";
        public static final String TYPE = "type";
        public static final String NAME = "name";
        public static final String USER_ID = "userId";

        public static final String SERVER_VENDOR_ID = "serverVendorId";
        public static final String SERVER_VENDOR_NAME = "serverVendorName";
        public static final String SERVER_VENDOR_IS_FALLBACK = "serverVendorIsFallback";
        public static final String SERVER_EQUIPMENT_ID = "serverEquipmentId";
        public static final String SERVER_EQUIPMENT_TYPE = "serverEquipmentType";
        public static final String SERVER_EQUIPMENT_IS_FALLBACK = "serverEquipmentIsFallback";
        /**
         * The stored column name is the string value, not the constant's name. fromCursor and
         * toContentValues both go through the constant, so reads and writes land on the same
         * column.
         */
        public static final String SERVER_EQUIPMENT_NAME = "serverEquipmentThumbnailUrl";
        public static final String SERVER_EQUIPMENT_IMAGE_URL = "serverEquipmentName";
        public static final String SERVER_EQUIPMENT_THUMBNAIL_URL = "serverEquipmentImageUrl";

        public static final String SIZE_SYSTEM = "sizeSystem";
        public static final String SIZE_VALUE = "sizeValue";
        public static final String SIZE_FRACTION = "sizeFraction";
        public static final String COLOR = "color";
        public static final String IMAGE_URL = "imageUrl";
        public static final String CREATED_AT = "createdAt";
        public static final String UPDATED_AT = "updatedAt";
        public static final String RETIRED_AT = "retiredAt";
        public static final String IN_USE_SINCE = "inUseSince";
        public static final String LAST_USED = "lastUsed";
        public static final String LOCK_VERSION = "lockVersion";

        /**
         * These three offset columns are created by getCreateStatement, mapped in Row and listed
         * in COLUMNS.
         */
        public static final String RETIRED_AT_TIMEZONE_OFFSET = "retiredAtTimezoneOffset";
        public static final String IN_USE_SINCE_TIMEZONE_OFFSET = "inUseSinceTimezoneOffset";
        public static final String LAST_USED_TIMEZONE_OFFSET = "lastUsedTimezoneOffset";
        public static final String CREATED_AT_LOCAL = "createdAtLocal";
        public static final String UPDATED_AT_LOCAL = "updatedAtLocal";
        public static final String DELETED_AT_LOCAL = "deletedAtLocal";
        /**
         * EquipmentFacade.onUpgrade adds this column to databases upgraded from version 1, with a
         * default of 0.
         */
        public static final String POSTPONE_RETIRE_COUNT = "postponeRetireCount";
        /**
         * The version-2 upgrade step adds this column without a default, so older rows read back
         * as null.
         */
        public static final String ADDITIONAL_DSITANCE = "additionalDistance";

        /**
         * Holds the same column names that getCreateStatement builds, though not in the same
         * order. Order does not matter to fromCursor, which looks each column up by name.
         */
        public static final String[] COLUMNS = new String[]{
                INTERNAL_ID,
                ID,
                TYPE,
                NAME,
                USER_ID,
                SERVER_VENDOR_ID,
                SERVER_VENDOR_NAME,
                SERVER_VENDOR_IS_FALLBACK,
                SERVER_EQUIPMENT_ID,
                SERVER_EQUIPMENT_TYPE,
                SERVER_EQUIPMENT_NAME,
                SERVER_EQUIPMENT_IS_FALLBACK,
                SERVER_EQUIPMENT_IMAGE_URL,
                SERVER_EQUIPMENT_THUMBNAIL_URL,
                SIZE_SYSTEM,
                SIZE_VALUE,
                SIZE_FRACTION,
                COLOR,
                IMAGE_URL,
                RETIRED_AT,
                CREATED_AT,
                UPDATED_AT,
                IN_USE_SINCE,
                LAST_USED,
                LOCK_VERSION,
                RETIRED_AT_TIMEZONE_OFFSET,
                IN_USE_SINCE_TIMEZONE_OFFSET,
                LAST_USED_TIMEZONE_OFFSET,
                CREATED_AT_LOCAL,
                UPDATED_AT_LOCAL,
                DELETED_AT_LOCAL,
                POSTPONE_RETIRE_COUNT,
                ADDITIONAL_DSITANCE
        };

        /**
         * Returns a fixed-size empty list, so EquipmentFacade adds no index statements for this
         * table.
         */
        public static List<String> getCreateIndexStatement() {
            return Arrays.asList(new String[0]);
        }

        public static String getCreateStatement() {

            // Only INTERNAL_ID takes the two extra arguments. The flags, timestamps, offsets,
            // count and distance go through addNumericColumn, and fromCursor reads them back with
            // getInt, getLong or getFloat.
            return new TableBuilder(Table.TABLE_NAME)
                    .addColumn(Table.INTERNAL_ID, "integer", true, true)
                    .addColumn(Table.ID, "TEXT")
                    .addColumn(Table.TYPE, "TEXT")
                    .addColumn(Table.NAME, "TEXT")
                    .addColumn(Table.USER_ID, "TEXT")
                    .addColumn(Table.SERVER_VENDOR_ID, "TEXT")
                    .addColumn(Table.SERVER_VENDOR_NAME, "TEXT")
                    .addNumericColumn(Table.SERVER_VENDOR_IS_FALLBACK)
                    .addColumn(Table.SERVER_EQUIPMENT_ID, "TEXT")
                    .addColumn(Table.SERVER_EQUIPMENT_TYPE, "TEXT")
                    .addColumn(Table.SERVER_EQUIPMENT_NAME, "TEXT")
                    .addNumericColumn(Table.SERVER_EQUIPMENT_IS_FALLBACK)
                    .addColumn(Table.SERVER_EQUIPMENT_IMAGE_URL, "TEXT")
                    .addColumn(Table.SERVER_EQUIPMENT_THUMBNAIL_URL, "TEXT")
                    .addColumn(Table.SIZE_SYSTEM, "TEXT")
                    .addColumn(Table.SIZE_VALUE, "INTEGER")
                    .addColumn(Table.SIZE_FRACTION, "TEXT")
                    .addColumn(Table.COLOR, "TEXT")
                    .addColumn(Table.IMAGE_URL, "TEXT")
                    .addNumericColumn(Table.CREATED_AT)
                    .addNumericColumn(Table.UPDATED_AT)
                    .addNumericColumn(Table.RETIRED_AT)
                    .addNumericColumn(Table.IN_USE_SINCE)
                    .addNumericColumn(Table.LAST_USED)
                    .addNumericColumn(Table.LOCK_VERSION)
                    .addNumericColumn(Table.RETIRED_AT_TIMEZONE_OFFSET)
                    .addNumericColumn(Table.IN_USE_SINCE_TIMEZONE_OFFSET)
                    .addNumericColumn(Table.LAST_USED_TIMEZONE_OFFSET)
                    .addNumericColumn(Table.CREATED_AT_LOCAL)
                    .addNumericColumn(Table.UPDATED_AT_LOCAL)
                    .addNumericColumn(Table.DELETED_AT_LOCAL)
                    .addNumericColumn(Table.POSTPONE_RETIRE_COUNT)
                    .addNumericColumn(Table.ADDITIONAL_DSITANCE)
                    .build();
        }


    }

    /**
     * Holds one public field per column. Boxed fields can be null, while the boolean and int
     * fields stay false or 0 when fromDataObject leaves them unset.
     */
    public static class Row implements Serializable {

        public Long _id;
        public String id;
        public String type;
        public String name;
        public String userId;
        public String serverVendorId;
        public String serverVendorName;
        public boolean serverVendorIsFallback;
        public String serverEquipmentId;
        public String serverEquipmentType;
        public String serverEquipmentImageUrl;
        public String serverEquipmentThumbnailUrl;
        public String serverEquipmentName;
        public boolean serverEquipmentIsFallback;
        public String sizeSystem;
        public int sizeValue;
        public String sizeFraction;
        public String color;
        public String imageUrl;
        public Long retiredAt;
        public Long createdAt;
        public Long updatedAt;
        public Long inUseSince;
        public Long lastUsed;
        public Integer lockVersion;

        public Integer retiredAtTimezoneOffset;
        public Integer inUseSinceTimezoneOffset;
        public Integer lastUsedTimezoneOffset;
        public Long createdAtLocal;
        public Long updatedAtLocal;
        public Long deletedAtLocal;
        public int postponeRetireCount;
        public Float additionalDistance;

        /**
         * Reads the cursor's current row, so the caller positions the cursor first. Each column is
         * fetched by name, which means the order of these assignments is free.
         */
        public static Row fromCursor(Cursor cursor) {
            Row row = new Row();

            row._id = cursor.getLong(cursor.getColumnIndex(Table.INTERNAL_ID));
            row.id = cursor.getString(cursor.getColumnIndex(Table.ID));
            row.type = cursor.getString(cursor.getColumnIndex(Table.TYPE));
            row.name = cursor.getString(cursor.getColumnIndex(Table.NAME));
            row.userId = cursor.getString(cursor.getColumnIndex(Table.USER_ID));
            row.serverVendorId = cursor.getString(cursor.getColumnIndex(Table.SERVER_VENDOR_ID));
            row.serverVendorName = cursor.getString(cursor.getColumnIndex(Table.SERVER_VENDOR_NAME));
            // toContentValues stores the flags as 1 or 0, and any non-zero value reads back as
            // true.
            row.serverVendorIsFallback = cursor.getInt(cursor.getColumnIndex(Table.SERVER_VENDOR_IS_FALLBACK)) != 0;
            row.serverEquipmentId = cursor.getString(cursor.getColumnIndex(Table.SERVER_EQUIPMENT_ID));
            row.serverEquipmentType = cursor.getString(cursor.getColumnIndex(Table.SERVER_EQUIPMENT_TYPE));
            row.serverEquipmentName = cursor.getString(cursor.getColumnIndex(Table.SERVER_EQUIPMENT_NAME));
            row.serverEquipmentIsFallback = cursor.getInt(cursor.getColumnIndex(Table.SERVER_EQUIPMENT_IS_FALLBACK)) != 0;
            row.serverEquipmentImageUrl = cursor.getString(cursor.getColumnIndex(Table.SERVER_EQUIPMENT_IMAGE_URL));
            row.serverEquipmentThumbnailUrl = cursor.getString(cursor.getColumnIndex(Table.SERVER_EQUIPMENT_THUMBNAIL_URL));
            row.sizeSystem = cursor.getString(cursor.getColumnIndex(Table.SIZE_SYSTEM));
            row.sizeValue = cursor.getInt(cursor.getColumnIndex(Table.SIZE_VALUE));
            row.sizeFraction = cursor.getString(cursor.getColumnIndex(Table.SIZE_FRACTION));
            row.color = cursor.getString(cursor.getColumnIndex(Table.COLOR));
            row.imageUrl = cursor.getString(cursor.getColumnIndex(Table.IMAGE_URL));
            // Timestamps and offsets go through the helpers below, so a NULL column stays null
            // instead of becoming a number.
            row.retiredAt = getLong(cursor, Table.RETIRED_AT);
            row.createdAt = getLong(cursor, Table.CREATED_AT);
            row.updatedAt = getLong(cursor, Table.UPDATED_AT);
            row.inUseSince = getLong(cursor, Table.IN_USE_SINCE);
            row.lastUsed = getLong(cursor, Table.LAST_USED);
            row.retiredAtTimezoneOffset = getInt(cursor, Table.RETIRED_AT_TIMEZONE_OFFSET);
            row.inUseSinceTimezoneOffset = getInt(cursor, Table.IN_USE_SINCE_TIMEZONE_OFFSET);
            row.lastUsedTimezoneOffset = getInt(cursor, Table.LAST_USED_TIMEZONE_OFFSET);
            row.createdAtLocal = getLong(cursor, Table.CREATED_AT_LOCAL);
            row.updatedAtLocal = getLong(cursor, Table.UPDATED_AT_LOCAL);
            row.deletedAtLocal = getLong(cursor, Table.DELETED_AT_LOCAL);
            // Read as a plain int with no NULL check. Rows migrated from version 1 hold 0 here
            // because of the upgrade default.
            row.postponeRetireCount = cursor.getInt(cursor.getColumnIndex(Table.POSTPONE_RETIRE_COUNT));
            // A NULL column becomes null, as with the helpers.
            row.additionalDistance = cursor.isNull(cursor.getColumnIndex(Table.ADDITIONAL_DSITANCE)) ? null : cursor.getFloat(cursor.getColumnIndex(Table.ADDITIONAL_DSITANCE));

            row.lockVersion = getInt(cursor, Table.LOCK_VERSION);
            return row;
        }

        /**
         * Looks the column index up once and checks isNull before reading. For example, a row that
         * was never retired has a NULL retiredAt and yields null.
         */
        private static Long getLong(Cursor cursor, String columnName) {
            int columnIndex = cursor.getColumnIndex(columnName);
            return cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex);
        }

        /**
         * Same pattern as getLong, used for the offset fields and lockVersion.
         */
        private static Integer getInt(Cursor cursor, String columnName) {
            int columnIndex = cursor.getColumnIndex(columnName);
            return cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex);
        }

        /**
         * Builds a Row for writing from a UserEquipment. _id and type are never set here, so both
         * stay null; toContentValues then writes a null type and leaves _id out.
         */
        public static Row fromDataObject(UserEquipment data) {
            Row row = new Row();
            row.id = data.id;
            row.userId = data.userId;
            // Without serverEquipment, every server field stays null and both fallback flags stay
            // false. With it, the vendor fields come from serverEquipment.vendor.
            if (data.serverEquipment != null) {
                row.serverVendorId = data.serverEquipment.vendor.id;
                row.serverVendorName = data.serverEquipment.vendor.name;
                row.serverVendorIsFallback = data.serverEquipment.vendor.isFallback;
                row.serverEquipmentId = data.serverEquipment.id;
                row.serverEquipmentName = data.serverEquipment.name;
                row.serverEquipmentIsFallback = data.serverEquipment.isFallback;
                row.serverEquipmentType = data.serverEquipment.type;
                row.serverEquipmentImageUrl = data.serverEquipment.imageUrlFull;
                row.serverEquipmentThumbnailUrl = data.serverEquipment.imageUrlThumb;
            }
            ShoeColor color = data.color;
            // Stores the colour's id string, or null when no colour is set.
            row.color = color != null ? data.color.getColorId() : null;
            row.name = data.nickName;
            // With no size, sizeSystem and sizeFraction stay null and sizeValue stays 0.
            if (data.size != null) {
                row.sizeSystem = data.size.getUnitSystem();
                row.sizeValue = data.size.getValue();
                row.sizeFraction = data.size.getFraction();
            }
            // Keeps only the path part of the photo URI, dropping its scheme and authority.
            row.imageUrl = data.photoUri != null ? data.photoUri.getPath() : null;
            row.createdAt = data.createdAt;
            row.updatedAt = data.updatedAt;
            row.retiredAt = data.retiredAt;
            row.inUseSince = data.inUseSince;
            row.lastUsed = data.lastUsed;
            row.retiredAtTimezoneOffset = data.retiredAtTimezoneOffset;
            row.inUseSinceTimezoneOffset = data.inUseSinceTimezoneOffset;
            row.lastUsedTimezoneOffset = data.lastUsedTimezoneOffset;
            row.createdAtLocal = data.createdAtLocal;
            row.updatedAtLocal = data.updatedAtLocal;
            row.deletedAtLocal = data.deletedAtLocal;
            row.postponeRetireCount = data.postponeRetireCount;
            row.additionalDistance = data.additionalDistance;
            row.lockVersion = data.lockVersion;
            return row;
        }

        /**
         * Puts every column except _id. Booleans become 1 or 0 to match the test in fromCursor,
         * and null boxed values are stored as NULL, which fromCursor turns back into null.
         */
        public ContentValues toContentValues() {
            ContentValues cv = new ContentValues();
            cv.put(Table.ID, id);
            cv.put(Table.TYPE, type);
            cv.put(Table.NAME, name);
            cv.put(Table.USER_ID, userId);
            cv.put(Table.SERVER_VENDOR_ID, serverVendorId);
            cv.put(Table.SERVER_VENDOR_NAME, serverVendorName);
            cv.put(Table.SERVER_VENDOR_IS_FALLBACK, serverVendorIsFallback ? 1 : 0);
            cv.put(Table.SERVER_EQUIPMENT_ID, serverEquipmentId);
            cv.put(Table.SERVER_EQUIPMENT_TYPE, serverEquipmentType);
            cv.put(Table.SERVER_EQUIPMENT_NAME, serverEquipmentName);
            cv.put(Table.SERVER_EQUIPMENT_IS_FALLBACK, serverEquipmentIsFallback ? 1 : 0);
            cv.put(Table.SERVER_EQUIPMENT_IMAGE_URL, serverEquipmentImageUrl);
            cv.put(Table.SERVER_EQUIPMENT_THUMBNAIL_URL, serverEquipmentThumbnailUrl);
            cv.put(Table.SIZE_SYSTEM, sizeSystem);
            // sizeValue is written even when no size was set, so those rows store 0 rather than
            // NULL.
            cv.put(Table.SIZE_VALUE, sizeValue);
            cv.put(Table.SIZE_FRACTION, sizeFraction);
            cv.put(Table.COLOR, color);
            cv.put(Table.IMAGE_URL, imageUrl);
            cv.put(Table.CREATED_AT, createdAt);
            cv.put(Table.UPDATED_AT, updatedAt);
            cv.put(Table.RETIRED_AT, retiredAt);
            cv.put(Table.IN_USE_SINCE, inUseSince);
            cv.put(Table.LAST_USED, lastUsed);
            cv.put(Table.LOCK_VERSION, lockVersion);
            cv.put(Table.RETIRED_AT_TIMEZONE_OFFSET, retiredAtTimezoneOffset);
            cv.put(Table.IN_USE_SINCE_TIMEZONE_OFFSET, inUseSinceTimezoneOffset);
            cv.put(Table.LAST_USED_TIMEZONE_OFFSET, lastUsedTimezoneOffset);
            cv.put(Table.CREATED_AT_LOCAL, createdAtLocal);
            cv.put(Table.UPDATED_AT_LOCAL, updatedAtLocal);
            cv.put(Table.DELETED_AT_LOCAL, deletedAtLocal);
            cv.put(Table.POSTPONE_RETIRE_COUNT, postponeRetireCount);
            cv.put(Table.ADDITIONAL_DSITANCE, additionalDistance);
            return cv;
        }
    }
}
