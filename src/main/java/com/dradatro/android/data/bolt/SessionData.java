/*
 * Plain container with public fields and no constructor logic; every field is null until the
 * loading code assigns it, so screens must check each trace, statistic and name before use.
 */
package com.dradatro.android.data.bolt;

import com.google.android.gms.maps.model.LatLng;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.CadenceZoneStatistics;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.heartratezones.SplitsManager;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.viewmodel.SplitTableViewModel;

import java.util.List;

/**
 * Everything a session's detail screens show, loaded once in the background: the summary, the
 * traces, the zone statistics, the splits and the names to show.
 */
public class SessionData {

    public SessionSummary summary;
    public List<SessionGpsData> gpsTrace;
    public List<AltitudeData> altitudeTrace;
    public List<HeartRateDataNew> heartrateTrace;
    public List<BikeDataNew> cadenceTrace;
    public HeartRateZoneStatistics heartRateZoneStatistics;
    public CadenceZoneStatistics cadenceZoneStatistics;
    public GradientData gradientData;
    /**
     * A list of map coordinates kept alongside gpsTrace; nothing here ties the two together or
     * keeps them in step.
     */
    public List<LatLng> route;
    public UserEquipment shoe;
    /**
     * The splits model and its view model travel together here, but each is assigned on its own.
     */
    public SplitsManager splitTableModel;
    public SplitTableViewModel splitTableViewModel;
    public String workoutName;
    public String storyRunName;
}
