/*
 * Reads and writes a user's shoes through the content resolver, across three URIs: equipment rows,
 * milestone mileage rows and statistics rows. Equipment rows are matched on their id column; the
 * other two tables are matched on equipmentId, so every write, update and delete touches all three
 * with the same id. Reads first collect equipment rows for a user, then fill retirement distance
 * and statistics from the other tables through an id-to-object map. Local changes are marked in
 * createdAtLocal, updatedAtLocal and deletedAtLocal, and getChangedUserEquipments selects rows by
 * those marks.
 */
package com.dradatro.android.equipment.data.contentprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.equipment.data.contentprovider.tables.Equipment;
import com.dradatro.android.equipment.data.contentprovider.tables.milestonevalues.MileStoneMileage;
import com.dradatro.android.equipment.data.contentprovider.tables.statisticsvalues.Statistics;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.util.config.UserSessionProvider;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class EquipmentContentProviderManager {
    private static final String TAG = "EquipmentContentProviderMgr";

    /**
     * Created on the first getInstance call and returned by every later call, whatever context
     * those calls pass.
     */
    private static EquipmentContentProviderManager instance;

    protected final Context context;

    public EquipmentContentProviderManager(Context context) {
        this.context = context;

        // The new EquipmentFacade is not kept; only the work its constructor does matters here.
        new EquipmentFacade(this.context);
    }

    /**
     * Holds the application context rather than the passed one, so the shared instance does not
     * keep a shorter-lived context alive.
     */
    public static EquipmentContentProviderManager getInstance(Context context) {
        if (instance == null) {
            instance = new EquipmentContentProviderManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Offset in milliseconds of the default time zone at the current moment, including daylight
     * saving; for a zone one hour ahead of UTC in winter this gives 3600000.
     */
    private static int getTimezoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getOffset(GregorianCalendar.getInstance(tz).getTimeInMillis());
    }

    /**
     * Returns the largest updatedAt among the current user's equipment rows; null only when the
     * query gives no cursor or no first row.
     */
    public Long getLastUpdateTimestamp() {
        String userGuid = UserSessionProvider.getInstance(context).getUserId();
        String[] projection = new String[]{"MAX(updatedAt)"};
        String whereClause = "userId = ?";
        String[] whereParameters = new String[]{userGuid};

        Cursor c = context.getContentResolver().query(EquipmentFacade.CONTENT_URI_EQUIPMENT,
                projection,
                whereClause,
                whereParameters,
                null);

        Long ts = null;
        if (c != null && c.moveToFirst()) {
            ts = c.getLong(0);
        }
        CursorHelper.closeCursor(c);
        return ts;
    }

    /**
     * Writes the equipment row, its milestone mileage row and its statistics in that order. Any
     * exception ends the method with false, and the writes done before it stay in place.
     */
    public boolean addShoe(final UserEquipment shoe) {
        Equipment.Row row = Equipment.Row.fromDataObject(shoe);
        boolean success = false;
        try {
            //insert equipment
            Uri insertedUri = context.getContentResolver().insert(EquipmentFacade.CONTENT_URI_EQUIPMENT, row.toContentValues());

            //insert milestonemileage
            MileStoneMileage.Row mileageRow = MileStoneMileage.Row.fromDataObject(shoe);
            context.getContentResolver().insert(EquipmentFacade.CONTENT_URI_MILESTONE_MILEAGE, mileageRow.toContentValues());

            //insert statistics
            updateStatistics(shoe, shoe.id);

            // The local _id is set and success becomes true only after all three writes have
            // finished.
            shoe._id = Long.valueOf(insertedUri.toString());

            success = true;
        } catch (Exception e) {
        }

        return success;
    }

    public void updateShoe(final UserEquipment shoe) {
        updateShoe(shoe, shoe.id, true);
    }

    /**
     * shoeIDString selects the rows to change and may differ from shoe.id. Updates that match no
     * row change nothing here; only the statistics step inserts missing rows.
     */
    public void updateShoe(final UserEquipment shoe, String shoeIDString, boolean updateImageFile) {
        //update equipment
        ContentValues content = Equipment.Row.fromDataObject(shoe).toContentValues();

        // Leaving imageUrl out of the values keeps the stored image URL unchanged.
        if (!updateImageFile) {
            content.remove("imageUrl");
        }
        // the stored postpone retire count is kept as it is
        content.remove("postponeRetireCount");
        context.getContentResolver().update(EquipmentFacade.CONTENT_URI_EQUIPMENT,
                content,
                "id=?",
                new String[]{shoeIDString});

        //update milestonemilages
        MileStoneMileage.Row mileageRow = MileStoneMileage.Row.fromDataObject(shoe);
        context.getContentResolver().update(EquipmentFacade.CONTENT_URI_MILESTONE_MILEAGE,
                mileageRow.toContentValues(),
                "equipmentId=?",
                new String[]{shoeIDString});

        //update statistics
        updateStatistics(shoe, shoeIDString);
    }

    /**
     * Upserts each statistic type for the equipment: first update the row with the matching
     * equipmentId and type, and insert only when no row was updated. Distance is always written;
     * the other types are written only when their factory returns a row.
     */
    private void updateStatistics(UserEquipment shoe, String equipmentID) {
        boolean updated;

        //mileage
        Statistics.Row statisticsMileageRow = Statistics.Row.mileageFromDataObject(shoe);
        // The where clause uses equipmentID, but an insert writes only the values held in the row.
        updated = context.getContentResolver().update(EquipmentFacade.CONTENT_URI_STATISTICS,
                statisticsMileageRow.toContentValues(),
                "equipmentId=? AND type=?",
                new String[]{equipmentID, "distance"}) > 0;
        if (!updated) {
            context.getContentResolver().insert(EquipmentFacade.CONTENT_URI_STATISTICS, statisticsMileageRow.toContentValues());
        }

        //sessioncount
        Statistics.Row statisticsSessionCountRow = Statistics.Row.sessionFromDataObject(shoe);
        // A null row means the shoe has no value for this type, so any stored row of that type is
        // left unchanged.
        if (statisticsSessionCountRow != null) {
            updated = context.getContentResolver().update(EquipmentFacade.CONTENT_URI_STATISTICS,
                    statisticsSessionCountRow.toContentValues(),
                    "equipmentId=? AND type=?",
                    new String[]{equipmentID, "number_of_activities"}) > 0;
            if (!updated) {
                context.getContentResolver().insert(EquipmentFacade.CONTENT_URI_STATISTICS, statisticsSessionCountRow.toContentValues());
            }
        }

        // Average pace, elevation gain and elevation loss repeat the same update-then-insert step
        // with their own type strings.
        Statistics.Row statisticsAvgPaceRow = Statistics.Row.avgPaceFromDataObject(shoe);
        if (statisticsAvgPaceRow != null) {
            updated = context.getContentResolver().update(EquipmentFacade.CONTENT_URI_STATISTICS,
                    statisticsAvgPaceRow.toContentValues(),
                    "equipmentId=? AND type=?",
                    new String[]{equipmentID, "avg_pace"}) > 0;
            if (!updated) {
                context.getContentResolver().insert(EquipmentFacade.CONTENT_URI_STATISTICS, statisticsAvgPaceRow.toContentValues());
            }
        }

        Statistics.Row statisticsElevationGainRow = Statistics.Row.elevationGainFromDataObject(shoe);
        if (statisticsElevationGainRow != null) {
            updated = context.getContentResolver().update(EquipmentFacade.CONTENT_URI_STATISTICS,
                    statisticsElevationGainRow.toContentValues(),
                    "equipmentId=? AND type=?",
                    new String[]{equipmentID, "elevation_gain"}) > 0;
            if (!updated) {
                context.getContentResolver().insert(EquipmentFacade.CONTENT_URI_STATISTICS, statisticsElevationGainRow.toContentValues());
            }
        }

        Statistics.Row statisticsElevationLossRow = Statistics.Row.elevationLossFromDataObject(shoe);
        if (statisticsElevationLossRow != null) {
            updated = context.getContentResolver().update(EquipmentFacade.CONTENT_URI_STATISTICS,
                    statisticsElevationLossRow.toContentValues(),
                    "equipmentId=? AND type=?",
                    new String[]{equipmentID, "elevation_loss"}) > 0;
            if (!updated) {
                context.getContentResolver().insert(EquipmentFacade.CONTENT_URI_STATISTICS, statisticsElevationLossRow.toContentValues());
            }
        }

    }

    /**
     * Removes the rows from all three tables outright instead of setting deletedAtLocal, so no
     * deletion mark is left for getChangedUserEquipments to find.
     */
    public void deleteShoe(final UserEquipment shoe) {
        //delete equipment
        context.getContentResolver().delete(EquipmentFacade.CONTENT_URI_EQUIPMENT,
                "id=?",
                new String[]{shoe.id});

        //delete milestonemileage
        context.getContentResolver().delete(EquipmentFacade.CONTENT_URI_MILESTONE_MILEAGE,
                "equipmentId=?",
                new String[]{shoe.id});

        //delete statistics
        context.getContentResolver().delete(EquipmentFacade.CONTENT_URI_STATISTICS,
                "equipmentId=?",
                new String[]{shoe.id});
    }

    /**
     * This method retires the shoe offline.
     *
     * @param shoe the shoe to retire
     */
    public void retireShoe(final UserEquipment shoe) {
        // retiredAt gets the current epoch milliseconds and the zone offset; setting
        // updatedAtLocal marks the row as changed so getChangedUserEquipments picks it up.
        ContentValues cv = new ContentValues();
        long now = System.currentTimeMillis();
        cv.put("retiredAt", now);
        cv.put("retiredAtTimezoneOffset", getTimezoneOffset());
        cv.put("updatedAtLocal", now);

        context.getContentResolver().update(EquipmentFacade.CONTENT_URI_EQUIPMENT,
                cv,
                "id=?",
                new String[]{shoe.id});
    }

    /**
     * This method reactivates the shoe offline.
     *
     * @param shoe the shoe to reactivate.
     */
    public void reactivateShoe(final UserEquipment shoe) {
        // Clearing both retirement columns makes the shoe active again; updatedAtLocal again marks
        // the row as changed.
        ContentValues cv = new ContentValues();
        long now = System.currentTimeMillis();
        cv.putNull("retiredAt");
        cv.putNull("retiredAtTimezoneOffset");
        cv.put("updatedAtLocal", now);

        context.getContentResolver().update(EquipmentFacade.CONTENT_URI_EQUIPMENT,
                cv,
                "id=?",
                new String[]{shoe.id});

    }

    /**
     * Selects rows with any local create, update or delete mark, plus the given ids. The OR terms
     * are put in parentheses when "userId = ? AND" is prefixed, so every term is limited to the
     * user.
     */
    public List<UserEquipment> getChangedUserEquipments(String userGuid, Set<String> shoesToBeSynced) {
        StringBuilder selection = new StringBuilder();
        selection.append("createdAtLocal");
        selection.append(" IS NOT NULL OR ");
        selection.append("updatedAtLocal");
        selection.append(" IS NOT NULL OR ");
        selection.append("deletedAtLocal");
        selection.append(" IS NOT NULL OR ");
        selection.append("id");
        selection.append(" IN (");
        // Each id is wrapped in single quotes with inner quotes doubled, so the set {"a1", "b'2"}
        // becomes id IN ('a1','b''2'); an empty set gives id IN ().
        String[] guidStrings = shoesToBeSynced.toArray(new String[shoesToBeSynced.size()]);
        for (int i = 0; i < guidStrings.length; i++) {
            guidStrings[i] = "'" + String.valueOf(guidStrings[i]).replace("'", "''") + "'";
        }
        selection.append(TextUtils.join(",", guidStrings));
        selection.append(")");

        return getUserEquipmentList(userGuid, selection.toString());
    }

    /**
     * A deletedAtLocal of NULL or 0 both count as not deleted.
     */
    public List<UserEquipment> getVisibleUserEquipmentList(String userGuid) {
        return getUserEquipmentList(userGuid, "deletedAtLocal IS NULL OR deletedAtLocal = 0");
    }

    /**
     * additionalSelection is appended in parentheses after "userId = ? AND", so any OR inside it
     * stays under the user filter.
     */
    public List<UserEquipment> getUserEquipmentList(String userGuid, String additionalSelection) {
        // Builds the list from the equipment rows first, closing the cursor in finally, and only
        // then loads milestones and statistics into the same objects.
        List<UserEquipment> equipmentList = new ArrayList<UserEquipment>();

        //Select data
        String[] selectionArgs;
        String selection = "userId = ?";
        // A null additionalSelection leaves only the user filter, so every row of the user is
        // returned.
        if (additionalSelection != null) {
            selection += " AND (" + additionalSelection + ")";
        }
        selectionArgs = new String[]{userGuid};

        // Equipment
        Cursor c = null;
        try {
            /** query the equipment */
            c = context.getContentResolver().query(EquipmentFacade.CONTENT_URI_EQUIPMENT, null, selection, selectionArgs, null);
            if (c != null) {
                while (c.moveToNext()) {
                    Equipment.Row row = Equipment.Row.fromCursor(c);
                    UserEquipment userEquipment = new UserEquipment(row);
                    equipmentList.add(userEquipment);
                }
            }
        } finally {
            CursorHelper.closeCursor(c);
        }

        // Milestones and statistics
        loadMilestonesAndStatisticsForUserEquipmentList(equipmentList);

        return equipmentList;
    }

    /**
     * Runs two queries, one for milestone mileage and one for statistics, each with an inline
     * equipmentId IN (...) list built from the same quoted ids. Each returned row is attached to
     * its object through the id map, so the objects in the passed list are changed in place.
     */
    private void loadMilestonesAndStatisticsForUserEquipmentList(List<UserEquipment> equipmentList) {
        if (equipmentList == null) {
            return;
        }
        int numberEquipment = equipmentList.size();
        HashMap<String, UserEquipment> equipmentHashMap = buildEquipmentMap(equipmentList);

        String[] equipmentIDsArray;
        String equipmentIDsSelection;
        equipmentIDsArray = new String[numberEquipment];
        for (int i = 0; i < numberEquipment; i++) {
            // Quotes the ids as getChangedUserEquipments does; String.valueOf turns a null id into
            // the text null.
            equipmentIDsArray[i] = "'" + String.valueOf(equipmentList.get(i).id).replace("'", "''") + "'";
        }
        equipmentIDsSelection = "equipmentId IN (" + TextUtils.join(",", equipmentIDsArray) + ")";

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(EquipmentFacade.CONTENT_URI_MILESTONE_MILEAGE,
                    null,
                    equipmentIDsSelection,
                    null,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Both IN filters only return equipmentIds that were put in the map.
                    UserEquipment rowEquipment = equipmentHashMap.get(cursor.getString(cursor.getColumnIndex("equipmentId")));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    Float milestoneDistance = cursor.getFloat(cursor.getColumnIndex("value"));
                    // Only the retirement_distance type is read from the milestone rows; other
                    // types are skipped.
                    if (type.equals("retirement_distance")) {
                        rowEquipment.retirementDistance = milestoneDistance;
                    }
                }
            }
        } finally {
            CursorHelper.closeCursor(cursor);
        }

        // Statistics
        String statisticsEquipmenetIDsSelection = "equipmentId IN (" + TextUtils.join(",", equipmentIDsArray) + ")";
        try {
            // The cursor variable is reused here; the finally block above has already closed the
            // milestone cursor.
            cursor = context.getContentResolver().query(EquipmentFacade.CONTENT_URI_STATISTICS,
                    null,
                    statisticsEquipmenetIDsSelection,
                    null,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    UserEquipment rowEquipment = equipmentHashMap.get(cursor.getString(cursor.getColumnIndex("equipmentId")));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    Float value;
                    // A NULL value is treated as 0, so such a statistic becomes 0 and not null.
                    if (cursor.isNull(cursor.getColumnIndex("value"))) {
                        value = 0f;
                    } else {
                        value = cursor.getFloat(cursor.getColumnIndex("value"));
                    }
                    if (type.equals("distance")) {
                        rowEquipment.mileage = value;
                    } else if (type.equals("number_of_activities")) {
                        // The session count is cut to an int, so a stored 12.0 becomes 12.
                        rowEquipment.sessionCount = value.intValue();
                    } else if (type.equals("avg_pace")) {
                        rowEquipment.avgPace = value;
                    } else if (type.equals("elevation_gain")) {
                        rowEquipment.elevationGain = value;
                    } else if (type.equals("elevation_loss")) {
                        rowEquipment.elevationLoss = value;
                    }
                }
            }
        } finally {
            CursorHelper.closeCursor(cursor);
        }
    }

    /**
     * Maps each id to its object; when two objects share an id, the later one wins, and only it
     * receives milestones and statistics.
     */
    @NonNull
    private HashMap<String, UserEquipment> buildEquipmentMap(List<UserEquipment> equipmentList) {
        HashMap<String, UserEquipment> equipmentHashMap = new HashMap<String, UserEquipment>();
        for (UserEquipment equipment : equipmentList) {
            equipmentHashMap.put(equipment.id, equipment);
        }
        return equipmentHashMap;
    }

    /**
     * Writes only postponeRetireCount, the column that updateShoe leaves out.
     */
    public void updatePostponeRetireCount(UserEquipment shoe) {
        ContentValues cv = new ContentValues();

        cv.put("postponeRetireCount", shoe.postponeRetireCount);
        context.getContentResolver().update(EquipmentFacade.CONTENT_URI_EQUIPMENT,
                cv,
                "id=?",
                new String[]{shoe.id});
    }

    /**
     * Looks the row up by id alone, with no user filter, and returns null when no row matches;
     * milestones and statistics are loaded through a one-item list.
     */
    public UserEquipment getUserEquipment(String equipmentID) {
        /** query the equipment */
        UserEquipment equipment = null;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(EquipmentFacade.CONTENT_URI_EQUIPMENT,
                    null,
                    "id = ?",
                    new String[]{equipmentID},
                    null);
            if (c != null && c.moveToNext()) {
                equipment = new UserEquipment(Equipment.Row.fromCursor(c));
            }
        } finally {
            CursorHelper.closeCursor(c);
        }
        ArrayList<UserEquipment> equipmentList = new ArrayList<UserEquipment>();
        if (equipment != null) {
            equipmentList.add(equipment);
        }
        loadMilestonesAndStatisticsForUserEquipmentList(equipmentList);
        return equipment;
    }

    /**
     * Counts the user's rows whose deletedAtLocal is NULL; returns 0 when there is no cursor or no
     * row.
     */
    public int getShoeCount(String userGuid) {
        Cursor countCursor = null;
        try {
            countCursor = context.getContentResolver().query(EquipmentFacade.CONTENT_URI_EQUIPMENT,
                    new String[]{"count(id)"},
                    "userId = ? AND deletedAtLocal is null",
                    new String[]{userGuid},
                    null);

            if (countCursor != null && countCursor.moveToFirst()) {
                return countCursor.getInt(0);
            } else {
                return 0;
            }
        } finally {
            CursorHelper.closeCursor(countCursor);
        }
    }

    /**
     * True only when a row with this id exists and its updatedAt is set; the finally block closes
     * the cursor before each return.
     */
    public boolean isEquipmentOnline(String id) {
        Cursor onlineEquipmentCount = null;

        try {
            onlineEquipmentCount = context.getContentResolver().query(
                    EquipmentFacade.CONTENT_URI_EQUIPMENT,
                    new String[]{"id"},
                    "id=? AND updatedAt IS NOT NULL",
                    new String[]{id},
                    null);

            if (onlineEquipmentCount == null) {
                return false;
            }

            if (!onlineEquipmentCount.moveToFirst()) {
                return false;
            }
        } finally {
            CursorHelper.closeCursor(onlineEquipmentCount);
        }

        return true;
    }
}
