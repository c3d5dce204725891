/*
 * Runs on an AsyncTask background thread. It indexes the given shoes by id, fetches their session
 * summaries in one query, then, for each shoe that has sessions, recomputes its totals from
 * scratch and writes it back. The event and the sync run only after every update has been stored,
 * so both see the new values. The event is sticky, so a subscriber that registers later still
 * receives the latest one.
 */
package com.dradatro.android.bridge;

import android.content.Context;
import android.os.AsyncTask;

import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.equipment.data.contentprovider.EquipmentContentProviderManager;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.data.event.EquipmentStatisticsUpdatedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Recalculates the statistics of shoes (distance, first and last use, session count, pace,
 * elevation) from their sessions and stores them; then, as asked, posts an
 * EquipmentStatisticsUpdatedEvent and starts the shoe sync.
 */
class SpeedDataFlushOperation extends AsyncTask<Void, Void, Void> {

    private final UserEquipment[] equipments;
    private final Context context;
    private final boolean postEvent;
    private final boolean sync;

    SpeedDataFlushOperation(UserEquipment[] equipments, Context context, boolean postEvent, boolean sync) {
        this.equipments = equipments;
        this.context = context;
        this.postEvent = postEvent;
        this.sync = sync;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Null entries are skipped, and a later shoe with the same id replaces an earlier one, so
        // each id is queried and updated once.
        Map<String, UserEquipment> byId = new HashMap<>();
        for (UserEquipment equipment : equipments) {
            if (equipment != null) {
                byId.put(equipment.id, equipment);
            }
        }
        String[] shoeIds = byId.keySet().toArray(new String[byId.size()]);
        Map<String, List<SessionSummary>> sessions = ContentProviderDataManager.getInstance(context)
                .getSessionSummariesByShoeIds(shoeIds);
        // Shoes without sessions keep their stored statistics.
        for (Map.Entry<String, List<SessionSummary>> entry : sessions.entrySet()) {
            // A returned id that was not among the requested shoes is ignored.
            UserEquipment equipment = byId.get(entry.getKey());
            if (equipment == null) {
                continue;
            }
            List<SessionSummary> summaries = entry.getValue();
            equipment.mileage = 0f;
            // These are the start values of a min/max fold. Each summary's start and end times
            // replace them through Math.min and Math.max.
            equipment.inUseSince = Long.MAX_VALUE;
            equipment.lastUsed = Long.MIN_VALUE;
            equipment.sessionCount = summaries.size();
            equipment.elevationGain = 0f;
            equipment.elevationLoss = 0f;
            long duration = 0;
            for (SessionSummary summary : summaries) {
                equipment.mileage += summary.getDistance();
                equipment.inUseSince = Math.min(summary.getStartTime(), equipment.inUseSince);
                equipment.lastUsed = Math.max(summary.getEndTime(), equipment.lastUsed);
                duration += summary.getDuration();
                equipment.elevationGain += summary.getElevationGain();
                equipment.elevationLoss += summary.getElevationLoss();
            }
            // Duration per kilometre; no distance gives no pace.
            equipment.avgPace = equipment.mileage == 0f ? 0f : duration / (equipment.mileage / 1000f);
            EquipmentContentProviderManager.getInstance(context).updateShoe(equipment);
        }

        if (postEvent) {
            // The event carries the full input array, including shoes that had no sessions and so
            // were left unchanged.
            EventBus.getDefault().postSticky(new EquipmentStatisticsUpdatedEvent(equipments));
        }
        if (sync) {
            EquipmentContextProviderImpl.getInstance(context).startShoeSync(context);
        }
        return null;
    }
}
