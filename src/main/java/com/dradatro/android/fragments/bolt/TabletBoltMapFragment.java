/*
 * Shows a session trace on a Google MapView using two BoltPolylineTraceOverlay layers. A wide base
 * line lies under a narrower highlight that also carries the distance markers, the end marker and
 * the color-coded track. Lifecycle calls are forwarded to the MapView; map and overlays are built
 * in onCreateView and map is dropped in onDestroyView, so methods that use map directly belong
 * between those two calls. The built-in location layer is used only for the first fix, which
 * places a custom marker and centers the camera. Padding changes go through a main-thread handler,
 * which then re-centers and locks or unlocks gestures.
 */
package com.dradatro.android.fragments.bolt;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.events.ui.MapTrackColorChangedEvent;
import com.dradatro.android.fragments.maps.googlev2.GoogleV2MapHelper;
import com.dradatro.android.maps.BoltPolylineTraceOverlay;
import com.dradatro.android.maps.GoogleV2OsmTileProvider;
import com.dradatro.android.maps.DradatroColorCalculator;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroConstants.DradatroMapTypeEntry;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.util.ArrayList;
import java.util.List;

public class TabletBoltMapFragment extends SherlockFragment implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMyLocationChangeListener
{
    GoogleMap map;
    private MapView mapView;
    /**
     * When true, map gestures are off and centerOnLocation follows the location without being
     * forced.
     */
    private boolean gesturesLocked = false;
    private Marker myLocationMarker;
    /**
     * Read from the arguments in onCreate. True turns off centering on the location and shows the
     * highlight's end marker.
     */
    private boolean detailMap = false;
    /**
     * No real zoom level equals -1, so the first camera change always counts as a zoom change.
     */
    private float lastZoom = -1;
    private GoogleMap.OnCameraChangeListener cameraChangeListener;
    private BoltPolylineTraceOverlay traceOverlay;
    private BoltPolylineTraceOverlay highlightOverlay;
	private TileOverlay tileOverlay;
    /**
     * Null until the first location fix; centerOnLocation does nothing while it is null.
     */
    private LatLng myLocation;
    private Handler handler;
    
    private int trackColorMode;
    
    public static TabletBoltMapFragment newInstance(boolean detailMap) {
        TabletBoltMapFragment fragmentInstatnce = new TabletBoltMapFragment();
        Bundle myIntent = new Bundle();
        myIntent.putBoolean("isDetailMap", detailMap);
        fragmentInstatnce.setArguments(myIntent);
        return fragmentInstatnce;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here, so the fragment has to be created through
        // newInstance.
        detailMap = getArguments().getBoolean("isDetailMap");

        // Bound to the main looper, so postMapPadding's runnable touches the map on the UI thread
        // whichever thread calls it.
        handler = new Handler(Looper.getMainLooper());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_map_bolt, container, false);
        
        if (view != null)
        {
            mapView = (MapView) view.findViewById(R.id.fragment_map_bolt_map);
            if (mapView != null)
            {
            	// The MapView must receive onCreate before getMap. MapsInitializer must run before
            	// BitmapDescriptorFactory builds the marker icon below.
            	mapView.onCreate(savedInstanceState);
    			MapsInitializer.initialize(getActivity());
                
    			map = mapView.getMap();
                map.getUiSettings().setZoomControlsEnabled(false);
                map.getUiSettings().setCompassEnabled(false);
                
                // Placed at 0,0 and hidden until onMyLocationChange moves it. Flat with a centered
                // anchor, so the icon lies on the map centered on its position.
                myLocationMarker = map.addMarker(new MarkerOptions()
                                                 .position(new LatLng(0.0, 0.0))
                                                 .anchor(0.5f, 0.5f)
                                                 .flat(true)
                                                 .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_mylocation)));
                myLocationMarker.setVisible(false);
                // The location layer is switched on only to deliver the first fix to
                // onMyLocationChange, and its button is hidden.
                map.setMyLocationEnabled(true);

                map.getUiSettings().setMyLocationButtonEnabled(false);
                
                map.setOnMyLocationChangeListener(this);
                map.setOnCameraChangeListener(this);
                
				// Converts dp to whole pixels by truncation. At display density 2.0, 9 dp gives 18
				// px and 5 dp gives 10 px.
				int traceLinePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.0f, getActivity().getResources().getDisplayMetrics());
                int highlightLinePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, getActivity().getResources().getDisplayMetrics());
                traceOverlay = new BoltPolylineTraceOverlay(getActivity(), map, 570425344, traceLinePx, 2.0f, false, false);
                highlightOverlay = new BoltPolylineTraceOverlay(getActivity(), map, -299201794, highlightLinePx, 3.0f, true, false);
                
                highlightOverlay.setEndMarkerVisible(detailMap);
            }
        }
        
        return view;
    }
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    }
    
    @Override
	public void onDetach() {
		super.onDetach();
	}
    
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The MapView is destroyed with the view. The next onCreateView creates a new map, marker
        // and overlays, and the external camera listener must be set again.
        mapView.onDestroy();
        mapView = null;
        
        if (map != null)
        {
            map.setOnCameraChangeListener(null);
            map = null;
        }
        
        cameraChangeListener = null;
    }
    
    public final void setCameraChangeListener(GoogleMap.OnCameraChangeListener cameraChangeListener)
    {
        this.cameraChangeListener = cameraChangeListener;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // MapView needs each lifecycle call forwarded. mapView is non-null only while the view
        // exists.
        mapView.onResume();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        mapView.onPause();
    }
    
    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mapView.onLowMemory();
    }
    
    /**
     * Only the bottom padding is applied, the other values are ignored.
     */
    public final void setMapPadding(int left, int top, int right, int bottom)
    {
        // Only bottom is used. Because animate is false, the runnable re-centers before it unlocks
        // gestures.
        postMapPadding(0, 0, 0, bottom, false, 0);
    }
    
    public final void setMapPaddingAnimated(int left, int top, int right, int bottom, boolean animate)
    {
        postMapPadding(left, top, right, bottom, animate, 0);
    }
    
    private void postMapPadding(final int left, final int top, final int right, final int bottom, final boolean animate, long delay)
    {
        // the runnable is always posted without delay
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The view may be destroyed before the posted runnable runs; map is then null and
                // the padding is skipped.
                if (map != null)
                {
                    map.setPadding(left, top, right, bottom);
                    // Centering moves the camera only while gestures are locked, so the order
                    // matters. With animate true, gestures are locked first and the camera always
                    // follows the fix. With animate false, it re-centers only if gestures were
                    // already locked, and then unlocks them.
                    if (animate)
                    {
                        setGesturesLocked(true);
                        centerOnLocation(false);
                    }
                    else
                    {
                        centerOnLocation(false);
                        setGesturesLocked(false);
                    }
                }
            }
        }, 0);
    }
    
    final void centerOnLocation(boolean force)
    {
        if (!detailMap)
        {
            // Skipped on the detail map and before any fix. Otherwise it runs when forced or while
            // gestures are locked.
            if ((force || gesturesLocked) && myLocation != null)
            {
                // Zooms in to at least 16 but never out: a current zoom of 12 becomes 16, while 18
                // stays 18. The camera move takes 350 ms.
                float zoom = 16.f;
                zoom = Math.max(zoom, map.getCameraPosition().zoom);
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, zoom), 350, null);
            }
        }
    }
    
    /**
     * Uses map directly, so it may only be called while the view exists.
     */
    public final void setGesturesLocked(boolean lock)
    {
        gesturesLocked = lock;
        map.getUiSettings().setAllGesturesEnabled(!lock);
    }
    
    public final void zoomToTrack()
    {
        // Animates to the highlight trace's bounds over 750 ms.
        fitTrack(true);
    }
    
    public final void fitTrack(boolean sameZoom)
    {
        fitBounds(sameZoom, 750);
    }
    
    public final void fitTrackAnimated(int duration)
    {
        fitBounds(true, duration);
    }
    
    /**
     * Does nothing when the highlight overlay has no bounds or the fragment has no activity.
     */
    private void fitBounds(boolean sameZoom, int duration)
    {
        LatLngBounds fitToBounds = highlightOverlay.getBounds();
        
        if (fitToBounds != null && getActivity() != null)
        {
            int padding = GoogleV2MapHelper.getMapPadding(getActivity());
            // newLatLngBounds with padding needs a map that has been laid out. Before layout the
            // width is 0, so requiring a width greater than the padding skips calls that would
            // fail.
            if (mapView != null && mapView.getWidth() > padding)
            {
                // sameZoom true animates over the given duration; false jumps to the bounds at
                // once.
                if (sameZoom)
                {
            		map.animateCamera(CameraUpdateFactory.newLatLngBounds(fitToBounds, padding), duration, null);
                }
            	else
            	{
            		map.moveCamera(CameraUpdateFactory.newLatLngBounds(fitToBounds, padding));
            	}
            }
        }
    }
    
    public final void takeSnapshot(GoogleMap.SnapshotReadyCallback snapshotReadyCallback)
    {
        // The bitmap arrives later through the callback; map must be non-null when this is called.
        map.snapshot(snapshotReadyCallback);
    }
    
    /**
     * Both overlays draw the same points. Their old distance markers are removed first so markers
     * from an earlier trace are not left behind.
     */
    public final void setTrace(List<SessionGpsData> gpsTrace)
    {
        //Setting the normal trace
        List<LatLng> trace = new ArrayList<LatLng>();
        for (SessionGpsData gpsData : gpsTrace)
        {
            trace.add(new LatLng(gpsData.getLatitude(), gpsData.getLongitude()));
        }
        
        //Removed all distance markers
        traceOverlay.clearDistanceMarkers();
        highlightOverlay.clearDistanceMarkers();
        
        //Initializing trace to draw it
        traceOverlay.showTrace(trace);
        highlightOverlay.showTrace(trace);
    }
    
    public final void clearTrace()
    {
    	//Removed all distance markers
        traceOverlay.clearDistanceMarkers();
        highlightOverlay.clearDistanceMarkers();
    }
    
    /**
     * The first fix turns the location layer off and unregisters this listener, so the marker is
     * placed once per view. Centering is forced, so the camera moves even when gestures are
     * unlocked.
     */
    @Override
    public void onMyLocationChange(Location location)
    {
        if (map != null)
        {
        	map.setMyLocationEnabled(false);
        	map.setOnMyLocationChangeListener(null);
            
        	myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            myLocationMarker.setVisible(true);
            myLocationMarker.setPosition(myLocation);
            centerOnLocation(true);
        }
    }
    
    @Override
    public void onCameraChange(CameraPosition position)
    {
        // Zoom values are compared exactly, and only a changed zoom refreshes distance marker
        // visibility. Every change is still forwarded to the listener from
        // setCameraChangeListener.
        if (position.zoom != lastZoom)
        {
            highlightOverlay.updateDistanceMarkerVisibility(false);
            lastZoom = position.zoom;
        }
        
        if (cameraChangeListener != null)
        {
            cameraChangeListener.onCameraChange(position);
        }
    }
    
    public final void setHighlightVisible(boolean enabled)
    {
    	highlightOverlay.setDistanceMarkersEnabled(enabled);
    }
    
    public final void setHighlightTrace(List<LatLng> trace)
    {
        // Distance markers for the given points go on the highlight overlay only.
        highlightOverlay.addDistanceMarkers(trace);
    }
    
    private TileOverlayOptions createTileOverlayOptions(DradatroMapTypeEntry mapTypeEntry)
    {
    	TileOverlayOptions options = new TileOverlayOptions();
    	options.visible(true);
    	options.tileProvider(new GoogleV2OsmTileProvider(getActivity(), mapTypeEntry));
    	options.zIndex(0.5f);
    	return options;
    }
    
    public final void updateMapType()
    {
    	// The layer id comes from the app settings. An entry not matched below removes any tile
    	// overlay and leaves the map type as it was.
    	DradatroMapTypeEntry mapTypeEntry = DradatroMapTypeEntry.fromTypeId(DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.get());
    	
        // The old tile overlay is removed first, so switching from an OSM layer back to a Google
        // map type leaves no tiles on top.
        if (tileOverlay != null)
        {
        	tileOverlay.remove();
        	tileOverlay = null;
        }

        if (mapTypeEntry == DradatroMapTypeEntry.GOOGLE_MAP)
        {
        	map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
        else if (mapTypeEntry == DradatroMapTypeEntry.GOOGLE_SATELLITE)
        {
        	map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }
        else if (mapTypeEntry == DradatroMapTypeEntry.GOOGLE_TERRAIN)
        {
        	map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }
        else if (mapTypeEntry == DradatroMapTypeEntry.OSM_OPENCYCLEMAP)
        {
        	// MAP_TYPE_NONE keeps Google's own tiles from drawing beneath the OSM tile overlay.
        	map.setMapType(GoogleMap.MAP_TYPE_NONE);
        	tileOverlay = map.addTileOverlay(createTileOverlayOptions(DradatroMapTypeEntry.OSM_OPENCYCLEMAP));
        }
        else if (mapTypeEntry == DradatroMapTypeEntry.OSM_MAPNIK)
        {
        	map.setMapType(GoogleMap.MAP_TYPE_NONE);
        	tileOverlay = map.addTileOverlay(createTileOverlayOptions(DradatroMapTypeEntry.OSM_MAPNIK));
        }
    }
    
    public final void updateTrackColors(SessionData sessionData, MapTrackColorChangedEvent colorModeChangedEvent)
    {
        trackColorMode = colorModeChangedEvent.getTrackColorMode();
        
        // mode 0 shows the plain trace without colored overlay
        if (trackColorMode == 0)
        {
        	highlightOverlay.setMaskVisible(false);
        	highlightOverlay.setColoredOverlayVisible(false);
        }
        else
        {        	
            // Any non-zero mode builds a color calculator from the session's split table items,
            // the event and the number of GPS points, then shows the colored trace together with
            // its mask.
            DradatroColorCalculator colorCalculator = 
            		new DradatroColorCalculator(getActivity(), sessionData.splitTableViewModel.Items, colorModeChangedEvent, sessionData.gpsTrace.size());
            
            highlightOverlay.showColoredTrace(getActivity(), colorCalculator);
            highlightOverlay.setMaskVisible(true);
            highlightOverlay.setColoredOverlayVisible(true);
        }
    }

    // The preview screens call these under their own names.

    public final void showGpsTrace(List<SessionGpsData> gpsTrace)
    {
        setTrace(gpsTrace);
    }

    public final void showDistanceMarkers(List<LatLng> markers)
    {
        setHighlightTrace(markers);
    }

    /**
     * Removes trace, end points and distance markers.
     */
    public final void clearMap()
    {
        clearTrace();
    }

    public final void setOnCameraChangeListener(GoogleMap.OnCameraChangeListener cameraChangeListener)
    {
        setCameraChangeListener(cameraChangeListener);
    }

    public final void setMapPadding(int left, int top, int right, int bottom, boolean animate)
    {
        setMapPaddingAnimated(left, top, right, bottom, animate);
    }

    public final void updatePadding(int left, int top, int right, int bottom)
    {
        setMapPadding(left, top, right, bottom);
    }

    public final void zoomToTrace(int duration)
    {
        fitTrackAnimated(duration);
    }

    /**
     * Jumps to the trace's bounds without animation.
     */
    public final void fitToTrace()
    {
        fitTrack(false);
    }

    public final void setOverlayVisible(boolean visible)
    {
        setHighlightVisible(visible);
    }

    /**
     * Hides the map view while keeping its place in the layout; nothing happens without a view.
     */
    public final void setMapVisible(boolean visible)
    {
        if (mapView != null)
        {
            mapView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
