package com.dradatro.android.common.contentProvider.behaviour;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.common.trigger.TriggerState;

import java.util.List;

/**
 * Process-wide singleton that reads and writes behaviour rows through the content resolver,
 * running each call as a ContentProviderManagerOperation.
 */
public class BehaviourContentProviderManager extends BaseContentProviderManager {

    private static BehaviourContentProviderManager instance = null;
    private final Context context;

    /**
     * Double-checked lazy creation; only the first context passed is kept, later ones are ignored.
     */
    public static BehaviourContentProviderManager getInstance(Context context) {

        if (instance == null) {
            synchronized (BehaviourContentProviderManager.class) {
                if (instance == null) {
                    instance = new BehaviourContentProviderManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Initializes the content provider manager with a valid context.
     * This will set properly the context for the manager so all the operations can use it.
     *
     * @param context A valid context to perform operations.
     */
    public static void initialize(Context context) {
        // Passing the application context here keeps the singleton from holding an activity.
        getInstance(context);
    }

    /**
     * Returns the instance of the content manager after being initialized.
     *
     * @return An instance of the current manager.
     * @throws NullPointerException if the manager was not previously initialized with a context.
     */
    public static BehaviourContentProviderManager getInstance() {
        if (instance == null) {
            throw new NullPointerException("You must initialize this singleton with the application " +
                    "context to use this method.");
        }
        return instance;
    }

    public BehaviourContentProviderManager(Context context) {
        super();
        this.context = context;
    }

    /**
     * Gets a behaviour from the Contentresolver.
     *
     * @param behaviourId Row id of the behaviour which we need.
     * @return TriggerState which holds all data from the behaviour. If it has not been found, a new one with this id is returned.
     */
    public TriggerState getBehaviour(final long behaviourId) {
        final ContentProviderManagerOperation<TriggerState> operation = new ContentProviderManagerOperation<TriggerState>() {

            @Override
            public void execute() {
                try {
                    // The row id is the trigger timestamp, so the lookup is by timestamp.
                    Cursor c = context.getContentResolver().query(BehaviourFacade.CONTENT_URI_BEHAVIOUR, null, "_id=?", new String[]{Long.toString(behaviourId)}, null);
                    if (c != null && c.moveToNext()) {
                        TriggerState workoutDataContainer = getWorkoutFromCursor(c);
                        // Closed here on the found path; a non-null but empty cursor is closed
                        // below.
                        CursorHelper.closeCursor(c);
                        setResult(workoutDataContainer);
                        return;
                    }
                    if (c != null) {
                        CursorHelper.closeCursor(c);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //if we're dealing with an erased behaviour, create a new one.
                setResult(new TriggerState(behaviourId));
            }
        };
        execute(operation);
        return operation.getResult();
    }

    /**
     * Gets Trigger behaviours from the Contentresolver.
     *
     * @param behaviourIds ids of the behaviours which we need.
     * @return LongSparseArray<TriggerState> Trigger states keyed by id; ids not found get a new state.
     */
    public LongSparseArray<TriggerState> getBehaviours(final List<Long> behaviourIds) {
        final ContentProviderManagerOperation<LongSparseArray<TriggerState>> operation = new ContentProviderManagerOperation<LongSparseArray<TriggerState>>() {

            @Override
            public void execute() {
                LongSparseArray<TriggerState> result = new LongSparseArray<TriggerState>();
                setResult(result);

                if (behaviourIds == null || behaviourIds.size() < 1) {
                    return;
                }

                try {
                    // Builds one placeholder per id, e.g. three ids give "_id IN(?, ?, ?)" with
                    // args {"1","2","3"}.
                    String selectionString = "_id IN(?";
                    String[] args = new String[behaviourIds.size()];

                    boolean firstCycle = true;
                    for (int i = 0; i < behaviourIds.size(); i++) {
                        if (firstCycle) {
                            firstCycle = false;
                        } else {
                            selectionString += ", ?";
                        }
                        args[i] = Long.toString(behaviourIds.get(i));
                    }

                    selectionString += ")";

                    Cursor cursor = context.getContentResolver().query(BehaviourFacade.CONTENT_URI_BEHAVIOUR, null, selectionString, args, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            TriggerState trigger = getWorkoutFromCursor(cursor);
                            // Keyed by timestamp, which is the _id, so lookups by the requested
                            // ids below line up.
                            result.put(trigger.getTimestamp(), trigger);
                        }
                        CursorHelper.closeCursor(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Fills every requested id not returned, so the result always has an entry per
                // distinct id; duplicate ids collapse into one key.
                for (int i = 0; i < behaviourIds.size(); i++) {
                    if (result.get(behaviourIds.get(i)) == null) {
                        result.put(behaviourIds.get(i), new TriggerState(behaviourIds.get(i)));
                    }
                }

            }
        };
        execute(operation);

        return operation.getResult();
    }

    /**
     * Tries to save the behaviour on the database. It will call the getContentResolver update method first,
     * in order to update the behaviour. In case that there are no rows affected, a new register will be inserted.
     *
     * @param behaviour Trigger state to be stored.
     * @return boolean Always true.
     */
    public boolean saveBehaviour(final TriggerState behaviour) {
        final ContentProviderManagerOperation<Boolean> operation = new ContentProviderManagerOperation<Boolean>() {

            @Override
            public void execute() {

                final ContentValues contentValues = getContentValuesFromBehaviour(behaviour);

                int rowsAffected = 0;
                // Ids of zero or below skip the update and go straight to insert.
                if (behaviour.getTimestamp() > 0) {
                    rowsAffected = context.getContentResolver().update(BehaviourFacade.CONTENT_URI_BEHAVIOUR, contentValues, BaseColumns._ID +
                            "=?", new String[]{String.valueOf(behaviour.getTimestamp())});
                }

                // Upsert by update then insert; if the row vanishes between the two calls, the
                // insert still creates it.
                if (rowsAffected == 0) {
                    context.getContentResolver().insert(BehaviourFacade.CONTENT_URI_BEHAVIOUR, contentValues);
                }

                // Result is always true; failures inside the resolver calls are not reported here.
                setResult(true);
            }
        };

        execute(operation);
        return operation.getResult();
    }

    /**
     * Converts a Trigger state to it's content values equivalents.
     *
     * @param trigger Trigger state which we want to convert.
     * @return ContentValues Content values version of the trigger state.
     */
    private ContentValues getContentValuesFromBehaviour(TriggerState trigger) {
        final ContentValues contentValues = new ContentValues();
        // The timestamp is written as _ID, so inserts keep the caller's id instead of letting
        // SQLite pick one.
        contentValues.put(BaseColumns._ID, trigger.getTimestamp());
        contentValues.put(BehaviourFacade.BehaviourTable.COUNT, trigger.getCount());
        contentValues.put(BehaviourFacade.BehaviourTable.UPDATED_AT, trigger.getLastUpdate());
        return contentValues;
    }

    /**
     * Returns a Trigger state from the cursor row content.
     *
     * @param cursor Cursor which will be used to generate the trigger state element.
     * @return TriggerState Contained trigger state on the cursor row.
     */
    private TriggerState getWorkoutFromCursor(Cursor cursor) {
        TriggerState triggerState = new TriggerState();
        // Reads back _id into timestamp, the inverse of getContentValuesFromBehaviour.
        triggerState.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
        triggerState.setCount(cursor.getLong(cursor.getColumnIndexOrThrow(BehaviourFacade.BehaviourTable.COUNT)));
        triggerState.setLastUpdate(cursor.getLong(cursor.getColumnIndexOrThrow(BehaviourFacade.BehaviourTable.UPDATED_AT)));
        return triggerState;
    }

}
