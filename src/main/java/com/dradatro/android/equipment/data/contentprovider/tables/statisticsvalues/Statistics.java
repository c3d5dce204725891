/*
 * Stores per-equipment statistics in the EquipmentStatistics table, one row per statistic, each
 * keyed by equipmentId and a type string with a REAL value. Row converts these records from a
 * Cursor, from UserEquipment fields, or into ContentValues. A UserEquipment expands into up to
 * five rows (distance, number_of_activities, avg_pace, elevation_gain, elevation_loss), one
 * factory per type. Every factory except the distance one returns null when its source field is
 * null, so callers must skip null results. Rows built this way leave id null.
 */
package com.dradatro.android.equipment.data.contentprovider.tables.statisticsvalues;

import android.content.ContentValues;
import android.database.Cursor;

import com.dradatro.android.common.util.TableBuilder;
import com.dradatro.android.equipment.data.data.UserEquipment;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class Statistics {

    public static class Table {
        public static final String TABLE_NAME = "EquipmentStatistics";
        public static final String ID = "id";
        public static final String EQUIPMENT_ID = "equipmentId";
        public static final String TYPE = "type";
        public static final String VALUE = "value";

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
         * The cursor must be on a row that includes all four columns.
         */
        public static Row fromCursor(Cursor cursor) {
            Row row = new Row();
            row.id = cursor.getString(cursor.getColumnIndex(Table.ID));
            row.equipmentId = cursor.getString(cursor.getColumnIndex(Table.EQUIPMENT_ID));
            row.type = cursor.getString(cursor.getColumnIndex(Table.TYPE));
            // A stored NULL leaves value null instead of going through getFloat, so a missing
            // statistic stays distinguishable from a number.
            if (!cursor.isNull(cursor.getColumnIndex(Table.VALUE))) {
                row.value = cursor.getFloat(cursor.getColumnIndex(Table.VALUE));
            }
            return row;
        }

        /**
         * Unlike the other factories, this one has no null guard and always returns a row, copying
         * mileage under the type "distance".
         */
        public static Row mileageFromDataObject(UserEquipment stats) {
            Row row = new Row();
            row.equipmentId = stats.id;
            row.type = "distance";
            row.value = stats.mileage;
            return row;
        }

        /**
         * Returns null when there is no session count. Otherwise the count is converted with
         * floatValue to fit the REAL column, so 12 becomes 12.0f.
         */
        public static Row sessionFromDataObject(UserEquipment stats) {
            if (stats.sessionCount == null) {
                return null;
            }
            Row row = new Row();
            row.equipmentId = stats.id;
            row.type = "number_of_activities";
            row.value = stats.sessionCount.floatValue();
            return row;
        }

        /**
         * A null avgPace produces no row; otherwise the pace is copied under "avg_pace".
         */
        public static Row avgPaceFromDataObject(UserEquipment stats) {
            if (stats.avgPace == null) {
                return null;
            }
            Row row = new Row();
            row.equipmentId = stats.id;
            row.type = "avg_pace";
            row.value = stats.avgPace;
            return row;
        }

        /**
         * A null elevationGain produces no row; otherwise the gain is copied under
         * "elevation_gain".
         */
        public static Row elevationGainFromDataObject(UserEquipment stats) {
            if (stats.elevationGain == null) {
                return null;
            }
            Row row = new Row();
            row.equipmentId = stats.id;
            row.type = "elevation_gain";
            row.value = stats.elevationGain;
            return row;
        }

        /**
         * A null elevationLoss produces no row; otherwise the loss is copied under
         * "elevation_loss".
         */
        public static Row elevationLossFromDataObject(UserEquipment stats) {
            if (stats.elevationLoss == null) {
                return null;
            }
            Row row = new Row();
            row.equipmentId = stats.id;
            row.type = "elevation_loss";
            row.value = stats.elevationLoss;
            return row;
        }

        /**
         * Writes all four columns. Both id and value may be null here.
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
