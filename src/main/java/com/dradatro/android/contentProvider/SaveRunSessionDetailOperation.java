/*
 * Stores a session detail response downloaded from the server. It first writes the session row,
 * updating by server id and inserting when nothing matched. It then looks up that row's internal
 * id and saves heart-rate zone statistics, sensor usage rows and gradient zones against it. All
 * writes run between beginTransaction and commitTransaction. Any exception is logged and rollbackTransaction is
 * called instead, which the log message calls a rollback.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import at.dradatro.server.comm.resources.data.sportsession.part.GradientTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.SensorInfo;
import at.dradatro.server.comm.resources.data.sportsession.part.Zone;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionDetailResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetails;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.GradientZoneData;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.sensor.Sensor;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SaveRunSessionDetailOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager iManager;
    /**
     * If this response is null or has no run sessions, execute does nothing.
     */
    final RunSessionDetailResponse iResponse;

    SaveRunSessionDetailOperation(ContentProviderManager contentProviderManager, RunSessionDetailResponse runSessionDetailResponse) {
        contentProviderManager.super();
        this.iManager = contentProviderManager;
        this.iResponse = runSessionDetailResponse;
    }

    @Override
    public final void execute() {
        if (iResponse != null && iResponse.getRunSessions() != null) {
            RunSessionDetails runSessions = iResponse.getRunSessions();
            // The base columns come from runSessionDetailsToContentValues. The steps below only
            // add to them or override them.
            ContentValues values = ContentValuesAndCursorHelper.createRunSessionValues(runSessions, false, iManager.context);
            // A non-empty route id marks the session as a route workout by overriding workoutType
            // with Route's code. An empty string is treated as no route.
            if (runSessions.getRouteId() != null && runSessions.getRouteId().length() > 0) {
                values.put("routeId", runSessions.getRouteId());
                values.put("workoutType", Integer.valueOf(WorkoutType.Type.Route.getCode()));
            }
            // The flag is only ever set here, never cleared. When there are no gradient zones, the
            // column keeps whatever the base values or an already stored row hold.
            if (runSessions.getGradientData() != null && runSessions.getGradientData().getZones() != null
                    && !runSessions.getGradientData().getZones().isEmpty()) {
                values.put("isGradientZonesAvailable", Integer.valueOf(1));
            }
            ContentProviderManager.beginTransaction(iManager);
            try {
                // Update an already stored session, otherwise insert it
                if (iManager.context.getContentResolver()
                        .update(DradatroContentProvider.sessionUri, values, "serverSessionId=" + runSessions.getId(), null) <= 0) {
                    // The insert runs only when the update matched no rows. For example, the first
                    // download of server session 7 updates nothing and inserts, while a later
                    // download of the same session updates in place.
                    iManager.context.getContentResolver().insert(DradatroContentProvider.sessionUri, values);
                }
                // The map holds sensor infos keyed by source category. Only heart rate can be
                // added below, so the map may stay empty.
                Map<Sensor.SourceCategory, SensorInfo> sensorInfos = new HashMap<>();
                // Every write that follows is keyed by this internal id. The zone block checks it
                // for null, but the sensor and gradient writes call intValue on it directly.
                Integer internalSessionId = iManager.getSessionStatus(runSessions.getId().intValue());
                if (runSessions.getHeartRateData() != null) {
                    if (runSessions.getHeartRateData().getZones() != null
                            && !runSessions.getHeartRateData().getZones().isEmpty() && internalSessionId != null
                            && runSessions.getHeartRateData() != null) {
                        List zones = runSessions.getHeartRateData().getZones();
                        // Below zone 1 plus zones 1 to 5
                        if (zones != null && zones.size() == 6) {
                            // Sorting by minimum makes list positions 0 to 5 follow zone order.
                            // Any zone count other than six skips the statistics entirely.
                            Collections.sort(zones, new ZoneMinComparator(this));
                            HeartRateZoneStatistics statistics = new HeartRateZoneStatistics();
                            statistics.setBelowZone1((Zone) zones.get(0));
                            statistics.setZone1((Zone) zones.get(1));
                            statistics.setZone2((Zone) zones.get(2));
                            statistics.setZone3((Zone) zones.get(3));
                            statistics.setZone4((Zone) zones.get(4));
                            statistics.setZone5((Zone) zones.get(5));
                            statistics.setMaxHr(runSessions.getHeartRateData().getMax());
                            statistics.setRestHr(runSessions.getHeartRateData().getAvg());
                            // Overall distance is the sum over all six zones. For example, zone
                            // distances 100, 400, 800, 1200, 300 and 200 give 3000. A zone with a
                            // null distance throws, and control passes to the catch.
                            int distance = ((Zone) zones.get(0)).getDistance().intValue()
                                    + ((Zone) zones.get(1)).getDistance().intValue()
                                    + ((Zone) zones.get(2)).getDistance().intValue()
                                    + ((Zone) zones.get(3)).getDistance().intValue()
                                    + ((Zone) zones.get(4)).getDistance().intValue();
                            statistics.setOverallDistance(((Zone) zones.get(5)).getDistance().intValue() + distance);
                            // Overall duration is summed over the six zones in the same way.
                            int duration = ((Zone) zones.get(0)).getDuration().intValue()
                                    + ((Zone) zones.get(1)).getDuration().intValue()
                                    + ((Zone) zones.get(2)).getDuration().intValue()
                                    + ((Zone) zones.get(3)).getDuration().intValue()
                                    + ((Zone) zones.get(4)).getDuration().intValue();
                            statistics.setOverallDuration(((Zone) zones.get(5)).getDuration().intValue() + duration);
                            // The statistics are stored under the internal id, not the server id.
                            iManager.saveHeartRateZoneStatistics(statistics, internalSessionId.intValue());
                        }
                    }
                    if (runSessions.getHeartRateData().getSensor() != null) {
                        sensorInfos.put(Sensor.SourceCategory.HEART_RATE, runSessions.getHeartRateData().getSensor());
                    }
                }
                // The sensor map is converted against the internal session id and bulk-inserted.
                // This call happens even when no heart-rate sensor was added.
                ContentValues[] sensorValues = ContentValuesAndCursorHelper.createSensorInfoValues(sensorInfos, internalSessionId.intValue());
                iManager.context.getContentResolver().bulkInsert(DradatroContentProvider.sensorUsageStatisticUri, sensorValues);
                if (runSessions.getGradientData() != null) {
                    GradientTraceData gradientData = runSessions.getGradientData();
                    if (gradientData.getZones() != null) {
                        GradientData gradient = new GradientData();
                        // Each non-null zone is converted by toGradientZoneData and filed by its zone
                        // type. A later zone of the same type replaces an earlier one, and any
                        // type other than down, flat or up is dropped.
                        for (Zone zone : gradientData.getZones()) {
                            if (zone != null) {
                                ContentProviderManager manager = this.iManager;
                                GradientZoneData zoneData = ContentProviderManager.toGradientZoneData(zone);
                                switch (zoneData.getZoneType()) {
                                    case TYPE_DOWN:
                                        // Down zones take the response's average and maximum
                                        // descent only when those are present; otherwise they keep
                                        // the converted values.
                                        if (gradientData.getAvgDown() != null) {
                                            zoneData.setAverage(gradientData.getAvgDown());
                                        }
                                        if (gradientData.getMaxDown() != null) {
                                            zoneData.setMax(gradientData.getMaxDown());
                                        }
                                        gradient.setDownwardZone(zoneData);
                                        continue;
                                    case TYPE_FLAT:
                                        // Flat zones get no average or maximum overrides.
                                        gradient.setFlatZone(zoneData);
                                        continue;
                                    case TYPE_UP:
                                        if (gradientData.getAvgUp() != null) {
                                            zoneData.setAverage(gradientData.getAvgUp());
                                        }
                                        if (gradientData.getMaxUp() != null) {
                                            zoneData.setMax(gradientData.getMaxUp());
                                        }
                                        gradient.setUpwardZone(zoneData);
                                        continue;
                                    default:
                                        continue;
                                }
                            }
                        }
                        // The gradient is saved through saveGradientZones against the internal id only
                        // when at least one of the three zones reports isValid(true). The checks
                        // stop at the first valid zone.
                        if (gradient.getDownwardZone().isValid(true) || gradient.getUpwardZone().isValid(true)
                                || gradient.getFlatZone().isValid(true)) {
                            ContentProviderManager.saveGradientZones(iManager, gradient, internalSessionId.intValue());
                        }
                    }
                }
                // This line is reached only when every write above succeeded.
                ContentProviderManager.commitTransaction(iManager);
            } catch (Exception e) {
                // Any failure in the writes above, including a conversion error or a null
                // unboxing, lands here. The exception is logged and not rethrown, so execute
                // returns normally.
                Log.debug("dradatro", "contentProviderManager::addSession, exception (do rollback)", e);
                ContentProviderManager.rollbackTransaction(iManager);
            }
        }
    }

    /**
     * Supplies the ordering used to sort a session's six heart-rate zones. After sorting, list
     * positions map to below zone 1 and then zones 1 to 5 when the session download is stored.
     *
     * Orders zones by ascending minimum; zones without a minimum come first.
     */
    static class ZoneMinComparator implements Comparator {
        final SaveRunSessionDetailOperation operation;

        ZoneMinComparator(SaveRunSessionDetailOperation operation) {
            this.operation = operation;
        }

        @Override
        public int compare(Object first, Object second) {
            Zone zone = (Zone) first;
            Zone zone2 = (Zone) second;
            // A missing zone or minimum sorts first, and two of them compare as equal. Otherwise the
            // smaller minimum goes first, so minimums 120 and 90 give 1 and equal minimums give 0.
            return (zone == null || zone.getMin() == null) ? ((zone2 == null || zone2.getMin() == null) ? 0 : -1) : (zone2 == null || zone2.getMin() == null) ? 1 : zone.getMin() < zone2.getMin() ? -1 : (zone.getMin() > zone2.getMin() ? 1 : 0);
        }
    }
}
