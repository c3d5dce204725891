package com.dradatro.android.bridge;

import android.content.Context;
import android.os.AsyncTask;

import com.dradatro.android.equipment.data.data.HistorySessionGroup;
import com.dradatro.android.equipment.data.util.HistoryListCallback;
import com.dradatro.android.modules.equipment.ShoeEquipmentUtil;

import java.util.List;

/**
 * Loads, off the main thread, the past sessions without a shoe since a time, grouped by sport
 * type; the callback gets them on the main thread.
 */
class HistoryListLoadTask extends AsyncTask<Void, Void, List<HistorySessionGroup>> {

    private final Context context;
    private final int[] excludedSessionIds;
    private final long since;
    private final HistoryListCallback callback;

    HistoryListLoadTask(Context context, int[] excludedSessionIds, long since, HistoryListCallback callback) {
        this.context = context;
        this.excludedSessionIds = excludedSessionIds;
        this.since = since;
        this.callback = callback;
    }

    @Override
    protected List<HistorySessionGroup> doInBackground(Void... params) {
        return ShoeEquipmentUtil.getShoeSessionGroups(context, excludedSessionIds, since);
    }

    @Override
    protected void onPostExecute(List<HistorySessionGroup> groups) {
        callback.onDataLoaded(groups);
    }
}
