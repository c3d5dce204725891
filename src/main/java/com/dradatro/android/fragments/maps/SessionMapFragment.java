/*
 * Abstract map fragment that keeps a session's map in step with location sensor events, route
 * changes and session recovery. onAttach registers with EventManager for processed location events
 * and recovery events and subscribes to the current session's route and split-table items;
 * onDetach undoes all four. Incoming events are posted to the UI thread, where they extend the
 * primary trace, redraw the secondary route trace, or replace the primary trace wholesale. The
 * stored last location and the fit status together decide in fitMap how the map is framed.
 */
package com.dradatro.android.fragments.maps;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;

import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.data.DradatroGeoPoint;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.filter.ImportantValueFilter;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.system.SessionRecoveryEvent;
import com.dradatro.android.events.ui.MapFitStatusChangedEvent;
import com.dradatro.android.maps.DistanceMarkerHandler;
import com.dradatro.android.maps.MapUtils;
import com.dradatro.android.routes.RouteGpsData;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.viewmodel.RouteViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

import minezo.binding.IObservable;
import minezo.binding.Observer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SessionMapFragment extends BaseMapFragment
{
    /**
     * Held in a field because onDetach must pass this same instance to unsubscribe; every route
     * change redraws the secondary trace.
     */
    private final Observer routeObserver = new Observer()
    {
        @Override
        public void onPropertyChanged(IObservable<?> iObservable, Collection<Object> collection)
        {
            SessionMapFragment.this.refreshRoute();
        }
    };
    /**
     * Starting at Position means fitMap only centres on the last location until setFitStatus picks
     * another status.
     */
    private BaseMapFragment.MapFitStatus mapFitStatus = BaseMapFragment.MapFitStatus.Position;
    private Location lastLocation;
    /**
     * Receives the split-table marker lists and hands them to the primary trace overlay on the UI
     * thread, since the list may be published from another thread.
     */
    private DistanceMarkerHandler distanceMarkerHandler = new DistanceMarkerHandler()
    {

        @Override
        public final void showMarkers(final List<DradatroGeoPoint> markerList)
        {
            SessionMapFragment.this.getActivity().runOnUiThread(new Runnable()
            {

                @Override public void run()
                {
                    SessionMapFragment.this.getPrimaryTraceOverlay().setGeoPoints(markerList);
                }
            });
        }
    };


    @Override public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Only processed sensor events that pass the location-category filter reach this fragment.
        EventManager.getInstance().register(this, EventMethod.SENSOR_VALUE_RECEIVED
                .getMethodName(), ProcessedSensorEvent.class, new ImportantValueFilter(true, Sensor.SourceCategory.LOCATION),
                EventManager.EventMethodCallType.SUPERCLASS);
        EventManager.getInstance().register(this, EventMethod.SESSION_RECOVERY
                .getMethodName(), SessionRecoveryEvent.class, EventManager.EventMethodCallType.SUPERCLASS);

        // Both subscriptions are mirrored in onDetach with the same instances, so no callback
        // outlives the attachment.
        DradatroViewModel.getInstance().getCurrentSessionViewModel().routeViewModel.subscribe(routeObserver);
        DradatroViewModel.getInstance().getCurrentSessionViewModel().splitTableViewModel.Items.subscribe(distanceMarkerHandler);
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // For a session that is not running, one fit-status change is applied at creation so the
        // map is framed without waiting for live events.
        if (!DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning())
        {
            onMapFitStatusChanged(new MapFitStatusChangedEvent(false, false));
        }
    }

    @Override public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override public void onPause()
    {
        super.onPause();
    }

    @Override public void onResume()
    {
        super.onResume();
        // Redraws the route each time the fragment resumes, so the secondary trace matches the
        // current route model.
        refreshRoute();
    }

    @Override public void onDetach()
    {
        super.onDetach();
        EventManager.getInstance().unregister(this, ProcessedSensorEvent.class);
        EventManager.getInstance().unregister(this, SessionRecoveryEvent.class);

        DradatroViewModel.getInstance().getCurrentSessionViewModel().routeViewModel.unsubscribe(routeObserver);
        DradatroViewModel.getInstance().getCurrentSessionViewModel().splitTableViewModel.Items.unsubscribe(distanceMarkerHandler);
    }

    private void refreshRoute()
    {
        // Without a secondary overlay nothing happens. Clearing runs on the calling thread, while
        // repopulating is posted to the UI thread. A null route model leaves the trace cleared.
        if (getSecondaryTraceOverlay() != null)
        {
            getSecondaryTraceOverlay().clearTrace();
            final RouteViewModel model = DradatroViewModel.getInstance().getCurrentSessionViewModel().routeViewModel.get();
            if (model != null)
            {
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The route points are copied before the overlay receives them.
                        List<RouteGpsData> route = MapUtils.copyRoutePoints(model.gpsTrace);
                        SessionMapFragment.this.getSecondaryTraceOverlay().setGpsData(route);
                    }
                });
            }
        }
    }

    protected void onSensorValueReceived(final ProcessedSensorEvent<LocationData> event)
    {
        // Handlers run on the UI thread because they touch map overlays.
        getActivity().runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                processSensorValueReceivedEvent(event);
            }
        });
    }

    protected void processSensorValueReceivedEvent(ProcessedSensorEvent<LocationData> event)
    {
        // only GPS fixes of a running, unpaused session extend the trace
        if (DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning() &&
            !DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionPaused() &&
            event.getSourceType() == Sensor.SourceType.LOCATION_GPS)
        {
            LocationData ld = event.getSensorData();
            // Live points keep only longitude and latitude, cast to float. Altitude, distance and
            // elevation fields are zero, unlike recovered points.
            RouteGpsData rp = new RouteGpsData((float) ld.getLocation().getLongitude(),
                    (float) ld.getLocation().getLatitude(), 0, 0, 0, 0);
            getPrimaryTraceOverlay().addGpsPoint(rp);
        }
        // network fixes only move the position while no GPS is available
        if (!event.getSourceType().equals(Sensor.SourceType.LOCATION_NETWORK) || DradatroViewModel.getInstance()
                .getCurrentSessionViewModel().isGpsAvailable.get().intValue() == 0)
        {
            // A GPS fix during a paused session skips the trace above but still moves the position
            // here.
            Location loc = event.getSensorData().getLocation();
            updateLocation(loc);
        }
    }

    protected void updateLocation(Location loc)
    {
        // Stored even when the map is not locked, so a later fitMap can fall back to it.
        lastLocation = loc;

        if (isLocked())
        {
            fitMap();
        }
    }

    protected void onRecoverSession(final SessionRecoveryEvent event)
    {
        getActivity().runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                processRecoverSessionEvent(event);
            }
        });
    }

    final void processRecoverSessionEvent(SessionRecoveryEvent event)
    {
        // The full recovered history is rebuilt with altitude, distance and elevation values and
        // replaces the primary trace in one setGpsData call.
        List<RouteGpsData> routePoints = new ArrayList<RouteGpsData>();
        for (SessionGpsData gpsData : event.getGpsData())
        {
            RouteGpsData rgpsData = new RouteGpsData(gpsData.getLongitude(),
                    gpsData.getLatitude(), gpsData.getAltitude(),
                    gpsData.getDistance(), gpsData.getElevationGain(),
                    gpsData.getElevationLoss());
            routePoints.add(rgpsData);
        }
        getPrimaryTraceOverlay().setGpsData(routePoints);
    }

    @Override
    final protected void setFitStatus(MapFitStatus status)
    {
        // The field is set before fitMap because fitMap reads it to choose the framing.
        mapFitStatus = status;
        fitMap();
    }

    private void fitMap()
    {
        // Position shows the last location. PrimarySecondary clears the map. Secondary updates the
        // overlays. Any other status refreshes the map if the primary trace has points. Otherwise
        // it falls back to the last location, which may be null before the first fix arrives.
        if (mapFitStatus != BaseMapFragment.MapFitStatus.Position)
        {
            if (mapFitStatus == BaseMapFragment.MapFitStatus.PrimarySecondary)
            {
                clearMap();
                return;
            }
            if (mapFitStatus == BaseMapFragment.MapFitStatus.Secondary)
            {
                updateMapOverlays();
                return;
            }
            if (!getPrimaryTraceOverlay().isEmpty())
            {
                refreshMap();
                return;
            }
        }
        // fall back to the last known position
        showLocation(lastLocation);
    }

    @Override
    final protected Object getBindingSource()
    {
        // Bindings read from the current session's view model.
        return DradatroViewModel.getInstance().getCurrentSessionViewModel();
    }

    /**
     * Gives subclasses the most recent location passed to updateLocation.
     */
    protected final Location getLastLocation()
    {
        return lastLocation;
    }
}
