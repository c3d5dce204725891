/*
 * Maps one equipment milestone value to and from a row of the EquipmentMilestoneMileage SQLite
 * table. Table holds the column names and builds the create statement. Row carries one record and
 * converts it from a database Cursor, from a UserEquipment, or into ContentValues for writing.
 * Rows built from UserEquipment get the fixed type "retirement_distance" and leave id unset, so
 * the ContentValues they produce carry a null id.
 */
package com.dradatro.android.equipment.data.contentprovider.tables.milestonevalues;

import android.content.ContentValues;
import android.database.Cursor;

import com.dradatro.android.common.util.TableBuilder;
import com.dradatro.android.equipment.data.data.UserEquipment;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class MileStoneMileage {
    public static class Table {
        public static final String TABLE_NAME = "EquipmentMilestoneMileage";
        public static final String ID = "id";
        public static final String EQUIPMENT_ID = "equipmentId";
        public static final String TYPE = "type";
        public static final String VALUE = "value";

        /**
         * Lists the four columns in the same order the create statement defines them.
         */
        public static final String[] COLUMNS = new String[]{ID, EQUIPMENT_ID, TYPE, VALUE};

        public static String getCreateStatement() {
            return new TableBuilder(TABLE_NAME)
                    .addColumn(ID, "TEXT", true, false, null)
                    .addColumn(EQUIPMENT_ID, "TEXT")
                    .addColumn(TYPE, "TEXT")
                    .addColumn(VALUE, "REAL")
                    .build();
        }

        public static List<String> getCreateIndexStatement() {
            // Returns an empty list, so no index statements are declared for this table.
            return Arrays.asList(
            );
        }
    }

    public static class Row implements Serializable {
        //parsed from cursor
        public String id;
        public String equipmentId;
        public String type;
        public Float value;

        /**
         * Looks each column up by name, so column order in the cursor does not matter, but all
         * four columns must be in the projection and the cursor must already be positioned on a
         * row.
         */
        public static Row fromCursor(Cursor cursor) {
            Row row = new Row();
            row.id = cursor.getString(cursor.getColumnIndex(Table.ID));
            row.equipmentId = cursor.getString(cursor.getColumnIndex(Table.EQUIPMENT_ID));
            row.type = cursor.getString(cursor.getColumnIndex(Table.TYPE));
            row.value = cursor.getFloat(cursor.getColumnIndex(Table.VALUE));
            return row;
        }

        /**
         * Uses the equipment's id as the foreign key and its retirementDistance as the value; the
         * row's own id stays null.
         */
        public static Row fromDataObject(UserEquipment milestone) {
            Row row = new Row();
            row.equipmentId = milestone.id;
            row.type = "retirement_distance";
            row.value = milestone.retirementDistance;
            return row;
        }

        /**
         * Puts all four columns under the Table column names, null id or value included, so the
         * result lines up with the create statement.
         */
        public ContentValues toContentValues() {
            ContentValues cv = new ContentValues();
            cv.put(Table.ID, id);
            cv.put(Table.EQUIPMENT_ID, equipmentId);
            cv.put(Table.TYPE, type);
            cv.put(Table.VALUE, value);
            return cv;
        }
    }
}
