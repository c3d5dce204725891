/*
 * Loads speed samples for a workout type and subtype and sets them as this operation's result.
 * Indoor LifeFitness workouts read the speed table. Every other combination, including a null
 * subtype, reads the GPS table, its system timestamp under the speed table's column name.
 * ContentValuesAndCursorHelper.readSpeedList then converts the cursor; it takes no type or subtype.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.data.WorkoutType;

import java.util.List;

class ReadAllSpeedDataOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<SpeedData>> {
    final ContentProviderManager iManager;
    final WorkoutType.Type iType;
    final WorkoutType.SubType iSubType;

    ReadAllSpeedDataOperation(ContentProviderManager contentProviderManager, WorkoutType.Type type, WorkoutType.SubType subType) {
        contentProviderManager.super();
        iManager = contentProviderManager;
        iType = type;
        iSubType = subType;
    }

    @Override
    public final void execute() {
        Cursor query;
        if (iType == WorkoutType.Type.Indoor && iSubType != null && iSubType == WorkoutType.SubType.LifeFitness) {
            query = iManager.context.getContentResolver().query(DradatroContentProvider.speedTableUri, null, null, null, null);
        } else {
            query = iManager.context.getContentResolver().query(DradatroContentProvider.gpsTableUri, new String[]{"runtime", "speed", "distance", "systemTimeStamp AS timestamp"}, null, null, null);
        }
        try {
            setResult(ContentValuesAndCursorHelper.readSpeedList(query));
        } finally {
            ContentProviderManager.closeCursor(query);
        }
    }
}
