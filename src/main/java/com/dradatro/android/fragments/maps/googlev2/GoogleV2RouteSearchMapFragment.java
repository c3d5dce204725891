/*
 * Shows route search results on a Google Maps v2 view and keeps the hosting activity's search area
 * in step with the camera. The activity, as a RouteSearchProvider, reports search start and
 * finish; the fragment then draws one trace overlay and start marker per route and zooms to the
 * searched bounds. Camera moves write the visible corners back into the provider's search options,
 * and a 1.5 second debounce then asks the provider to load. The marker and overlay lists run
 * parallel to the provider's route list, and clicks and info windows look routes up by that shared
 * index.
 */
package com.dradatro.android.fragments.maps.googlev2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.dradatro.android.data.DradatroGeoPoint;
import com.dradatro.android.maps.GoogleV2PolylineTraceOverlay;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.routes.RouteSearchChangedListener;
import com.dradatro.android.routes.RouteSearchProvider;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.viewmodel.RouteViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.converter.DISTANCEFORMAT;
import com.dradatro.android.viewmodel.converter.ELEVATIONFORMAT;

import java.util.ArrayList;
import java.util.List;

public class GoogleV2RouteSearchMapFragment extends SherlockFragment
        implements GoogleMap.OnCameraChangeListener, GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMyLocationChangeListener, RouteSearchChangedListener
{

    // fragment creation helpers
    public static GoogleV2RouteSearchMapFragment newInstance()
    {
        return new GoogleV2RouteSearchMapFragment();

    }

    /**
     * Lifecycle callbacks below are forwarded to this view, as the MapView API requires.
     */
    MapView mapView;
    GoogleMap googleMap;

    private View infoWindowView;
    private TextView titleView, distanceView, elevationView;
    private RatingBar ratingBar;

    /**
     * Set only when the hosting activity implements RouteSearchProvider; the methods below use it
     * without null checks.
     */
    RouteSearchProvider routeSearchProvider;

    /**
     * Last search bounds, kept so a zoom deferred while the fragment was hidden can still be
     * applied.
     */
    private LatLngBounds bounds;

    /**
     * Index i of this list and of markers both refer to route i of
     * routeSearchProvider.getRoutes().
     */
    ArrayList<GoogleV2PolylineTraceOverlay> traceOverlays = new ArrayList<GoogleV2PolylineTraceOverlay>();
    ArrayList<Marker> markers = new ArrayList<Marker>();

    /**
     * True until the map view has first been laid out with a nonzero width; until then a bounds
     * zoom must wait for layout.
     */
    boolean layoutPending = true;
    /**
     * While a route is highlighted, the debounced refresh does not call setLoading.
     */
    boolean markerSelected = false;
    private boolean awaitingFirstLocation = true;
    
    /**
     * Set when the camera is about to move because of code rather than the user, so the next
     * debounced refresh skips setLoading once.
     */
    boolean searchNeeded = false;

    /**
     * Route i takes the label at index i + 1; routes whose offset index reaches the array length
     * get an empty label.
     */
    static final String[] labels = "ABCDEFGHIJ".split("");

    /**
     * Set when a search completes while the fragment is hidden; the zoom then runs when it is
     * shown again.
     */
    private boolean boundsPending = false;

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Apply the bounds zoom that was held back while the fragment was hidden.
        if (!hidden && boundsPending)
        {
            boundsPending = false;
            zoomToBounds(bounds);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        if (activity instanceof RouteSearchProvider)
        {
            routeSearchProvider = (RouteSearchProvider) activity;
            routeSearchProvider.addListener(this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_route_search_map_google_v2, null);

        mapView = (MapView) v.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        MapsInitializer.initialize(getActivity());
        googleMap = mapView.getMap();
        googleMap.setOnCameraChangeListener(this);
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnMapClickListener(this);
        googleMap.setOnInfoWindowClickListener(this);
        googleMap.setOnMyLocationChangeListener(this);
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);

        infoWindowView = inflater.inflate(R.layout.view_route_search_map_info_window, null);

        titleView = (TextView) infoWindowView.findViewById(R.id.balloon_item_title);

        distanceView = (TextView) infoWindowView.findViewById(R.id.balloon_item_distance);
        elevationView = (TextView) infoWindowView.findViewById(R.id.balloon_item_elevation);
        ratingBar = (RatingBar) infoWindowView.findViewById(R.id.balloon_item_rating);

        googleMap.setInfoWindowAdapter(new RouteInfoWindowAdapter());

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // A fix has already centred the map, so no last known location is needed.
        if (!awaitingFirstLocation)
        {
            return;
        }

        Location myLocation = null;
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);

        // Providers are tried from the end of the list; the first non-null last known location
        // wins, and if none exists the first onMyLocationChange fix is used instead.
        for (int i = providers.size() - 1; i >= 0; i--)
        {
            myLocation = locationManager.getLastKnownLocation(providers.get(i));
            if (myLocation != null)
            {
                break;
            }
        }

        if (myLocation != null)
        {
            routeSearchProvider.setCenter((float) myLocation.getLatitude(), (float) myLocation.getLongitude());

            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), 14));

            // Marks the camera move above as programmatic so the debounced refresh skips
            // setLoading.
            searchNeeded = true;
            awaitingFirstLocation = false;
            boundsPending = false;
        }

    }

    @Override
    public void onPause()
    {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        if (getActivity() instanceof RouteSearchProvider)
        {
            routeSearchProvider = (RouteSearchProvider) getActivity();
            routeSearchProvider.removeListener(this);
        }
    }

    @Override
    public void onDestroyView()
    {
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public final void onSearchStarted()
    {
        if (getActivity() != null)
        {
            // All map and overlay changes are posted to the UI thread.
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // clear trace overlays
                    for (GoogleV2PolylineTraceOverlay traceOverlay : traceOverlays)
                    {
                        // Each old overlay's refresh is called before both lists are cleared and
                        // rebuilt.
                        traceOverlay.refresh();
                    }
                    traceOverlays.clear();
                    markers.clear();
                    markerSelected = false;

                    // add trace overlays for each route
                    for (int i = 0; i < routeSearchProvider.getRoutes().size(); i++)
                    {
                        RouteViewModel route = routeSearchProvider.getRoutes().get(i);
                        String routeLabel = i + 1 < labels.length ? labels[i + 1] : "";

                        GoogleV2PolylineTraceOverlay traceOverlay = new GoogleV2PolylineTraceOverlay(getActivity(), googleMap,
                                -9736591, 6, 1f, true, false);
                        traceOverlay.setStartMarkerLabel(routeLabel, route.name.get(), route.description.get());
                        // The route trace arrives as an encoded polyline string and is decoded
                        // into points for the overlay.
                        traceOverlay.setGpsData(DradatroUtils.decodePolyline(route.getEncodedTrace()));

                        // The marker is added at the same index as its overlay and route, keeping
                        // the three lists parallel.
                        markers.add(traceOverlay.getStartMarker());
                        traceOverlays.add(traceOverlay);
                    }

                    resetMarkerColors();
                }
            });
        }
    }

    @Override
    public final void onSearchCompleted()
    {
        boundsPending = true;

        // The provider's startPoint holds the north-west corner and endPoint the south-east, as
        // written by onCameraChange; E6 integers divided by 1E6 give degrees, e.g. startPoint
        // (47500000, 8000000) and endPoint (47300000, 8400000) give south-west (47.3, 8.0) and
        // north-east (47.5, 8.4).
        float southLatitude = (float) (routeSearchProvider.getSearchOptions().endPoint.getLatitudeE6() / 1E6);
        float westLongitude = (float) (routeSearchProvider.getSearchOptions().startPoint.getLongitudeE6() / 1E6);
        float northLatitude = (float) (routeSearchProvider.getSearchOptions().startPoint.getLatitudeE6() / 1E6);
        float eastLongitude = (float) (routeSearchProvider.getSearchOptions().endPoint.getLongitudeE6() / 1E6);

        // The zoom below moves the camera, and this flag stops that move from causing another
        // load.
        searchNeeded = true;
        bounds = new LatLngBounds(new LatLng(southLatitude, westLongitude), new LatLng(northLatitude,
                eastLongitude));
        // When hidden, boundsPending stays true and onHiddenChanged zooms later.
        if (isVisible())
        {
            boundsPending = false;
            zoomToBounds(bounds);
        }        
    }

    private void zoomToBounds(final LatLngBounds bounds)
    {
        // After the first layout the map knows its size, so the padding-only overload of
        // newLatLngBounds can be used.
        if (!layoutPending)
        {
            int padding = GoogleV2MapHelper.getMapPadding(getActivity());
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
        }
        else
        {
            // listen for layout to provide correct proportions
            final ViewTreeObserver vto = mapView.getViewTreeObserver();

            if (vto.isAlive())
            {
                // Before layout, newLatLngBounds(bounds, padding) cannot be applied, so the zoom
                // waits for a layout pass and then passes the view's measured width and height
                // explicitly.
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @SuppressWarnings("deprecation")
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout()
                    {
                        // wait until the map view has a size
                        if (mapView != null && mapView.getWidth() > 0)
                        {
                            if (vto.isAlive())
                            {
                                // removeOnGlobalLayoutListener exists only from Jelly Bean (API
                                // 16); older platforms need the deprecated name.
                                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                {
                                    vto.removeGlobalOnLayoutListener(this);
                                }
                                else
                                {
                                    vto.removeOnGlobalLayoutListener(this);
                                }
                            }

                            int padding = GoogleV2MapHelper.getMapPadding(getActivity());

                            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, mapView.getWidth(),
                                    mapView.getHeight(), padding));
                            // From now on zoomToBounds moves the camera directly.
                            layoutPending = false;
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker)
    {        
        // All traces are reset first so only the clicked route stays highlighted.
        resetMarkerColors();

        for (int i = 0; i < markers.size(); i++)
        {
            if (markers.get(i).equals(marker))
            {
                // The matching trace gets the highlight colour and a z-index of 100 against the
                // default 1, so it draws above the others.
                traceOverlays.get(i).setLineColor(-299914014);
                traceOverlays.get(i).setLineZIndex(100f);
                markerSelected = true;
            }
        }

        // Returning false keeps the map's default marker handling, which opens the info window.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng)
    {
        resetMarkerColors();
        markerSelected = false;
    }

    /**
     * Restores every trace to the default colour and a z-index of 1.
     */
    final void resetMarkerColors()
    {
        for (int i = 0; i < traceOverlays.size(); i++)
        {
            traceOverlays.get(i).setLineColor(-9736591);
            traceOverlays.get(i).setLineZIndex(1f);
        }

    }

    @Override
    public void onInfoWindowClick(Marker marker)
    {
        for (int i = 0; i < markers.size(); i++)
        {
            if (markers.get(i).equals(marker))
            {
                // The index of the clicked marker selects the route at the same index in the
                // provider's list.
                routeSearchProvider.setSelectedRoute(routeSearchProvider.getRoutes().get(i));
            }
        }
    }

    class RouteInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
    {
        @Override
        public View getInfoWindow(Marker marker)
        {
            // don't overwrite info window
            return null;
        }

        /**
         * One shared view is filled in again on each call, because the map draws the returned view
         * at that moment.
         */
        @Override
        public View getInfoContents(Marker marker)
        {
            RouteViewModel routeViewModel = null;

            for (int i = 0; i < markers.size(); i++)
            {
                if (markers.get(i).equals(marker))
                {
                    routeViewModel = routeSearchProvider.getRoutes().get(i);
                    break;
                }
            }

            boolean isMetric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings()
                    .isMetric();

            titleView.setText(routeViewModel.name.get());

            if (routeViewModel.distance.get() == null)
            {
                // When no distance is set, a zero with the short unit is passed through the
                // formatter.
                distanceView.setText(DISTANCEFORMAT.formatValue(
                        "0 " + getString(isMetric ? R.string.km_short : R.string.miles_short)));
            }
            else
            {
                distanceView.setText(DISTANCEFORMAT.formatValue(routeViewModel.distance.get(), isMetric, 1) + " "
                        + getString(isMetric ? R.string.km_short : R.string.miles_short));
            }

            if (routeViewModel.elevationGain.get() == null)
            {
                elevationView.setText("0 " + getString(isMetric ? R.string.meter_short : R.string.feet_short));
            }
            else
            {
                elevationView.setText(ELEVATIONFORMAT.formatValue(routeViewModel.elevationGain.get(), isMetric,
                        getString(isMetric ? R.string.meter_short : R.string.feet_short)));
            }

            // A missing rating object or a missing value shows as zero stars.
            if (routeViewModel.communityRating == null || routeViewModel.communityRating.get() == null)
            {
                ratingBar.setRating(0.0f);
            }
            else
            {
                ratingBar.setRating(routeViewModel.communityRating.get().floatValue());
            }

            return infoWindowView;
        }

    }

    @Override
    public void onCameraChange(CameraPosition position)
    {
        // Cancels any pending refresh, so only the last camera change in a 1.5 second window
        // reaches the handler.
        refreshHandler.removeMessages(0);

        LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
        // Visible corners become E6 integers, e.g. latitude 47.5 becomes 47500000; north-west
        // takes the north-east latitude with the south-west longitude, and south-east the reverse.
        DradatroGeoPoint nw = new DradatroGeoPoint((int) (bounds.northeast.latitude * 1E6), (int)
                (bounds.southwest.longitude * 1E6));
        DradatroGeoPoint se = new DradatroGeoPoint((int) (bounds.southwest.latitude * 1E6), (int)
                (bounds.northeast.longitude * 1E6));
        routeSearchProvider.getSearchOptions().startPoint = nw;
        routeSearchProvider.getSearchOptions().endPoint = se;

        refreshHandler.sendEmptyMessageDelayed(0, 1500);
    }

    private Handler refreshHandler = new Handler()
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            // A programmatic camera move consumes searchNeeded once; markerSelected is not cleared
            // here, so loading stays suppressed until a map click clears it.
            if (searchNeeded || markerSelected)
            {
                searchNeeded = false;
            }
            else
            {
                // A user-driven camera move calls setLoading(true) on the provider.
                routeSearchProvider.setLoading(true);
            }
        }
    };

    @Override
    public void onMyLocationChange(Location location)
    {
        // Only the first fix centres the map, at zoom level 14; later fixes leave the camera
        // alone.
        if (awaitingFirstLocation)
        {
            routeSearchProvider.setCenter((float) location.getLatitude(), (float) location.getLongitude());

            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), 14));

            searchNeeded = true;
            awaitingFirstLocation = false;
        }
    }

}
