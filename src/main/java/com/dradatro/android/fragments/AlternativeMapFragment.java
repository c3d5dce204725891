package com.dradatro.android.fragments;

import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.bolt.SessionData;
import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain map of a stored session, used on the session detail screen when the full map is switched
 * off: draws the trace of the session data that screen loads.
 */
public class AlternativeMapFragment extends SimpleMapFragment {

    public static AlternativeMapFragment newInstance() {
        return new AlternativeMapFragment();
    }

    @Override
    protected boolean followsLiveSession() {
        return false;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionData sessionData) {
        List<LatLng> trace = new ArrayList<>();
        if (sessionData.gpsTrace != null) {
            for (SessionGpsData gps : sessionData.gpsTrace) {
                trace.add(new LatLng(gps.getLatitude(), gps.getLongitude()));
            }
        }
        showTrace(trace);
    }
}
