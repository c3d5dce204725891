/*
 * Stores a downloaded run session detail in the local provider. The session row is upserted by
 * server session id. Then, inside one manager transaction, it writes heart rate zone statistics,
 * sensor info rows and gradient zones under the local session id. A null response, or one without
 * run session details, does nothing. Any exception inside the transaction is logged and rolled
 * back and is not passed on to the caller.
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

class SaveRunSessionResponseOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {

    final ContentProviderManager manager;
    final RunSessionDetailResponse responseData;

    SaveRunSessionResponseOperation(ContentProviderManager contentProviderManager, RunSessionDetailResponse runSessionDetailResponse) {
        contentProviderManager.super();
        this.manager = contentProviderManager;
        this.responseData = runSessionDetailResponse;
    }

    @Override
    public final void execute() {
        if (this.responseData != null && this.responseData.getRunSessions() != null) {
            RunSessionDetails sportSession = this.responseData.getRunSessions();
            // The row values are built before the transaction starts; only the provider writes
            // below run inside it.
            ContentValues createRunSessionValues = ContentValuesAndCursorHelper.createRunSessionValues(sportSession, false, this.manager.context);
            // A non-empty route id also overrides the workout type with the Route code, so such
            // sessions are stored as route workouts.
            if (!(sportSession.getRouteId() == null || sportSession.getRouteId().length() <= 0)) {
                createRunSessionValues.put("routeId", sportSession.getRouteId());
                createRunSessionValues.put("workoutType", Integer.valueOf(WorkoutType.Type.Route.getCode()));
            }
            // The flag is set only when the gradient trace has at least one zone; otherwise it is
            // left to whatever createRunSessionValues put there.
            if (!(sportSession.getGradientData() == null || sportSession.getGradientData().getZones() == null || sportSession.getGradientData().getZones().isEmpty())) {
                createRunSessionValues.put("isGradientZonesAvailable", Integer.valueOf(1));
            }
            this.manager.beginTransaction();
            try {
                // Upsert keyed by server session id: update first, and insert only when no
                // existing row was changed.
                if (this.manager.context.getContentResolver().update(DradatroContentProvider.CONTENT_URI, createRunSessionValues, "serverSessionId=" + sportSession.getId(), null) <= 0) {
                    this.manager.context.getContentResolver().insert(DradatroContentProvider.CONTENT_URI, createRunSessionValues);
                }
                // Holds at most one entry here, the heart rate sensor, and is turned into sensor
                // info rows below.
                Map<Sensor.SourceCategory, SensorInfo> hashMap = new HashMap<>();
                // The returned Integer is used as the local session id for the statistics, sensor
                // rows and gradient zones written below.
                Integer sessionId = this.manager.getSessionStatus(sportSession.getId().intValue());
                if (sportSession.getHeartRateData() != null) {
                    if (sportSession.getHeartRateData().getZones() != null && !sportSession.getHeartRateData().getZones().isEmpty()
                            && sessionId != null && sportSession.getHeartRateData() != null) {
                        List zones = sportSession.getHeartRateData().getZones();
                        // Statistics are only built for the full set of six heart rate zones
                        if (zones != null && zones.size() == 6) {
                            // After sorting by ascending minimum, index 0 is the zone below zone 1
                            // and indices 1 to 5 are zones 1 to 5.
                            Collections.sort(zones, new ZoneMinComparator(this));
                            HeartRateZoneStatistics heartRateZoneStatistics = new HeartRateZoneStatistics();
                            heartRateZoneStatistics.setBelowZone1((Zone) zones.get(0));
                            heartRateZoneStatistics.setZone1((Zone) zones.get(1));
                            heartRateZoneStatistics.setZone2((Zone) zones.get(2));
                            heartRateZoneStatistics.setZone3((Zone) zones.get(3));
                            heartRateZoneStatistics.setZone4((Zone) zones.get(4));
                            heartRateZoneStatistics.setZone5((Zone) zones.get(5));
                            heartRateZoneStatistics.setMaxHr(sportSession.getHeartRateData().getMax());
                            heartRateZoneStatistics.setRestHr(sportSession.getHeartRateData().getAvg());
                            // Overall distance is the sum over all six zones: with distances 100,
                            // 200, 300, 400, 500 and 600 this partial sum is 1500, and adding zone
                            // 5's 600 gives 2100. Duration is summed the same way.
                            int distance = ((Zone) zones.get(0)).getDistance().intValue()
                                    + ((Zone) zones.get(1)).getDistance().intValue()
                                    + ((Zone) zones.get(2)).getDistance().intValue()
                                    + ((Zone) zones.get(3)).getDistance().intValue()
                                    + ((Zone) zones.get(4)).getDistance().intValue();
                            heartRateZoneStatistics.setOverallDistance(((Zone) zones.get(5)).getDistance().intValue() + distance);
                            int duration = ((Zone) zones.get(0)).getDuration().intValue()
                                    + ((Zone) zones.get(1)).getDuration().intValue()
                                    + ((Zone) zones.get(2)).getDuration().intValue()
                                    + ((Zone) zones.get(3)).getDuration().intValue()
                                    + ((Zone) zones.get(4)).getDuration().intValue();
                            heartRateZoneStatistics.setOverallDuration(((Zone) zones.get(5)).getDuration().intValue() + duration);
                            this.manager.saveHeartRateZoneStatistics(heartRateZoneStatistics, sessionId.intValue());
                        }
                    }
                    // The sensor is recorded even when the zone statistics were skipped.
                    if (sportSession.getHeartRateData().getSensor() != null) {
                        hashMap.put(Sensor.SourceCategory.HEART_RATE, sportSession.getHeartRateData().getSensor());
                    }
                }
                // Sensor rows are inserted on every call, even when no sensor was found in the
                // heart rate data.
                ContentValues[] sensorInfoValues = ContentValuesAndCursorHelper.createSensorInfoValues(hashMap, sessionId.intValue());
                this.manager.context.getContentResolver().bulkInsert(DradatroContentProvider.SENSOR_INFO_URI, sensorInfoValues);
                if (sportSession.getGradientData() != null) {
                    GradientTraceData gradientData = sportSession.getGradientData();
                    if (gradientData.getZones() != null) {
                        GradientData sessionGradientData = new GradientData();
                        // Each non-null zone is sorted into flat, upward or downward by its type.
                        // A later zone of the same type replaces an earlier one, and zones of any
                        // other type are ignored.
                        for (Zone zone : gradientData.getZones()) {
                            if (zone != null) {
                                GradientZoneData zoneData = ContentProviderManager.toGradientZoneData(zone);
                                switch (zoneData.getZoneType()) {
                                    case TYPE_FLAT:
                                        sessionGradientData.setFlatZone(zoneData);
                                        break;
                                    case TYPE_UP:
                                        // Up and down zones take their average and maximum from
                                        // the trace-level values when those are present; otherwise
                                        // they keep what toGradientZoneData produced. The flat
                                        // zone always keeps its own values.
                                        if (gradientData.getAvgUp() != null) {
                                            zoneData.setAverage(gradientData.getAvgUp());
                                        }
                                        if (gradientData.getMaxUp() != null) {
                                            zoneData.setMax(gradientData.getMaxUp());
                                        }
                                        sessionGradientData.setUpwardZone(zoneData);
                                        break;
                                    case TYPE_DOWN:
                                        if (gradientData.getAvgDown() != null) {
                                            zoneData.setAverage(gradientData.getAvgDown());
                                        }
                                        if (gradientData.getMaxDown() != null) {
                                            zoneData.setMax(gradientData.getMaxDown());
                                        }
                                        sessionGradientData.setDownwardZone(zoneData);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // Gradient zones are saved only if at least one of the three zones passes
                        // isValid(true).
                        if (sessionGradientData.getDownwardZone().isValid(true) || sessionGradientData.getUpwardZone().isValid(true) || sessionGradientData.getFlatZone().isValid(true)) {
                            ContentProviderManager.saveGradientZones(this.manager, sessionGradientData, sessionId.intValue());
                        }
                    }
                }
                // The transaction is committed only when every write above has finished without
                // throwing.
                this.manager.endTransaction();
            } catch (Exception e) {
                Log.debug("dradatro", "contentProviderManager::addSession, exception (do rollback)", e);
                this.manager.rollbackTransaction();
            }
        }
    }

    /**
     * The zone ordering of a downloaded session detail: ascending minimum, zones without a minimum
     * first, so the sorted list reads below zone 1, then zones 1 to 5.
     */
    static class ZoneMinComparator implements Comparator {
        final SaveRunSessionResponseOperation operation;

        ZoneMinComparator(SaveRunSessionResponseOperation operation) {
            this.operation = operation;
        }

        @Override
        public int compare(Object first, Object second) {
            Zone zone = (Zone) first;
            Zone zone2 = (Zone) second;
            // A null zone and a zone with a null minimum count as equal to each other, and both
            // sort before any zone that has a minimum.
            if (zone == null || zone.getMin() == null) {
                return (zone2 == null || zone2.getMin() == null) ? 0 : -1;
            }
            if (zone2 == null || zone2.getMin() == null) {
                return 1;
            }
            // Plain numeric order of the minimums: minimums null, 120 and 90 sort to null, 90,
            // 120.
            return zone.getMin() < zone2.getMin() ? -1 : (zone.getMin() > zone2.getMin() ? 1 : 0);
        }
    }
}
