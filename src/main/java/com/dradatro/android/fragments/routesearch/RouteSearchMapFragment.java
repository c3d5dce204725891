/*
 * Shows route search results on a Google map and feeds camera moves back to a RouteSearchHost
 * activity. The fragment registers with the host on attach; the host calls onRoutesChanged to have
 * each route drawn as a RouteOverlay with a lettered start marker, and onSearchAreaChanged to move
 * the camera to the search box. Each camera move writes the visible box into the host's search
 * params and, after 1.5 s without further moves, asks the host to refresh, unless the move came
 * from this code or a route is highlighted. markers and routeOverlays run parallel to
 * host.getRoutes(), so a marker's index finds its route, and methods that need the map return
 * early until onMapReady has run.
 */
package com.dradatro.android.fragments.routesearch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.data.DradatroGeoPoint;
import com.dradatro.android.heartratezones.RouteData;
import com.dradatro.android.map.Clearable;
import com.dradatro.android.map.MapUtils;
import com.dradatro.android.map.RouteOverlay;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.routes.RouteSearchHost;
import com.dradatro.android.routes.RouteSearchListener;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.ArrayList;

public class RouteSearchMapFragment extends BaseFragment
implements 
	View.OnTouchListener,
	GoogleMap.OnCameraChangeListener,
	GoogleMap.OnInfoWindowClickListener,
	GoogleMap.OnMapClickListener,
	GoogleMap.OnMarkerClickListener,
	GoogleMap.OnMyLocationChangeListener,
	OnMapReadyCallback, 
	RouteSearchListener
{
	/**
	 * Letters for the start markers of the first routes, looked up by route index as explained in
	 * onRoutesChanged.
	 */
	private static final String[] LABELS = "ABCDEFGHIJ".split("");
	
	public static RouteSearchMapFragment newInstance() {
		return new RouteSearchMapFragment();
	}

	private RouteSearchHost host;
	
	/**
	 * Index i in routeOverlays, markers and host.getRoutes() names the same route; onRoutesChanged
	 * fills both lists together and clearRoutes empties both together.
	 */
	private ArrayList<RouteOverlay> routeOverlays = new ArrayList<RouteOverlay>();
	private ArrayList<Marker> markers = new ArrayList<Marker>();
	/**
	 * True until the first bounds fit, which has to wait for the map view to be laid out.
	 */
	private boolean initialCamera = true;
	/**
	 * Bounds saved for a fit that is put off while the fragment is hidden; onHiddenChanged applies
	 * them.
	 */
	private LatLngBounds pendingBounds;
	/**
	 * True while one route is highlighted; while set, the delayed refresh from a camera move is
	 * dropped.
	 */
	private boolean markerSelected = false;
	/**
	 * True until the camera has been centered on the user once, from the last known location or
	 * from the first location fix.
	 */
	private boolean locationPending = true;
	/**
	 * Set before camera moves made by this code; the next refresh message clears it instead of
	 * asking the host for a refresh.
	 */
	private boolean skipNextRefresh = false;
	
	private MapView mapView;
	private GoogleMap map;
	private View touchInterceptor;
	
	private View infoWindowView;
	private TextView titleView;
	private TextView distanceView;
	private TextView elevationView;
	private RatingBar ratingBar;
	
	/**
	 * Receives the delayed message 0 posted by onCameraChange; example: after onSearchAreaChanged
	 * the first refresh message is swallowed and only a later pan refreshes.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!skipNextRefresh && !markerSelected) {
				host.requestRefresh(true);
			} else {
				skipNextRefresh = false;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity must implement RouteSearchHost, since host is used without null checks in
		// the other callbacks.
		if (activity instanceof RouteSearchHost) {
			host = (RouteSearchHost) activity;
			host.registerListener(this);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_route_search_map_google_v2, null);
		
		mapView = (MapView) v.findViewById(R.id.map);
		touchInterceptor = v.findViewById(R.id.touchInterceptor);
		touchInterceptor.setOnTouchListener(this);
		
		// MapView needs its lifecycle calls forwarded by hand; the other forwards are in onResume,
		// onPause, onDestroyView and onLowMemory.
		mapView.onCreate(savedInstanceState);
		MapsInitializer.initialize(getActivity());
		// map stays null until onMapReady arrives, which is why map users check it first.
		mapView.getMapAsync(this);
		
		// One info window view is shared by all markers; getInfoContents rewrites its fields for
		// each marker.
		infoWindowView = inflater.inflate(R.layout.view_route_search_map_info_window, null);			
		titleView = (TextView)infoWindowView.findViewById(R.id.balloon_item_title);
		distanceView = (TextView)infoWindowView.findViewById(R.id.balloon_item_distance);
		elevationView = (TextView)infoWindowView.findViewById(R.id.balloon_item_elevation);
		ratingBar = (RatingBar)infoWindowView.findViewById(R.id.balloon_item_rating);
		
		return v;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden)	{
		super.onHiddenChanged(hidden);
		// A search-area fit put off while hidden is applied once, when the fragment is shown.
		if(!hidden && boundsRequested) {
			boundsRequested = false;
			fitBounds(pendingBounds); 
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// If the map is not ready yet, moveToMyLocation does nothing and locationPending stays
		// true, so the first fix in onMyLocationChange centers the camera instead.
		if(locationPending) {
			moveToMyLocation();
		}
	}
	
	private void moveToMyLocation() {
		if(map == null) return;
		
		Location myLocation = SessionUtils.getLastKnownLocation(getActivity());
		if(myLocation != null) {
			host.setLastLocation((float)myLocation.getLatitude(), (float)myLocation.getLongitude());
			// Centers at zoom 14 and clears both pending flags, so a queued search-area fit is
			// dropped in favor of the user's position.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), 14.0f));
			locationPending = false;
			boundsRequested = false;
		}
	}
	
	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if (getActivity() instanceof RouteSearchHost) {
			host = (RouteSearchHost) getActivity();
			host.unregisterListener(this);
		}
	}
	
	@Override
	public void onDestroyView() {
		mapView.onDestroy();
		super.onDestroyView();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	@Override
	public void onRoutesChanged() {
		// Overlays are drawn on the UI thread via runOnUiThread; the null check drops calls that
		// come after the fragment has left its activity.
		if(getActivity() == null) return;
		
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// clear routes
				clearRoutes();
					
				for(int i=0; i<host.getRoutes().size(); i++) {
					RouteData item = host.getRoutes().get(i);
					// i+1 is checked against the length, since split may yield no leading empty
					// element. Routes without a matching entry get no letter.
					String label = (i + 1<LABELS.length)?LABELS[i + 1]:"";
					// Checked per route because the fragment can be detached before the runnable
					// runs; routes drawn up to that point stay on the map.
					if(getActivity() == null || !isAdded()) return;
					// Starts in the same grey that resetRouteStyles restores.
					RouteOverlay overlay = new RouteOverlay(getActivity(), map, 0xFF6B6E71, 6, 1.0f, true, false);
					overlay.setStartMarkerLabel(label, item.getName(), item.getDescription());
					
					overlay.drawRoute(SessionUtils.decodePolyline(item.getEncodedTrace()));
					
					// markers and routeOverlays grow in step, keeping index i matched to host
					// route i.
					markers.add(overlay.getStartMarker());
					routeOverlays.add(overlay);
				}
				
				resetRouteStyles();
			}
		});
	}
	
	/**
	 * Removes every overlay from the map, then empties both lists and drops the highlight flag,
	 * because old indices no longer match the new routes.
	 */
	private void clearRoutes() {
		for(Clearable overlay : routeOverlays) {
			overlay.clear();
		}

		routeOverlays.clear();
		markers.clear();					
		markerSelected = false;
	}
	
	
	/**
	 * Set when a search-area fit is due but not applied yet; cleared once the fit runs or when the
	 * camera is centered on the user.
	 */
	private boolean boundsRequested = false;
	@Override
	public void onSearchAreaChanged() {
		boundsRequested = true;
		float stats1Lat, stats1Lon, stats2Lat, stats2Lon;
		
		// E6 integers become degrees, e.g. 47500000 / 1e6 = 47.5; southwest is (bottomRight lat,
		// topLeft lon) and northeast is (topLeft lat, bottomRight lon), the corner order
		// LatLngBounds takes.
		stats1Lat = (float)(host.getSearchParams().bottomRight.getLatitudeE6() / 1e6);
		stats1Lon = (float)(host.getSearchParams().topLeft.getLongitudeE6() / 1e6);
		stats2Lat = (float)(host.getSearchParams().topLeft.getLatitudeE6() / 1e6);
		stats2Lon = (float)(host.getSearchParams().bottomRight.getLongitudeE6() / 1e6);
		
		// this ensures that a map move doesn't make us request a refresh again
		skipNextRefresh = true;
		
		pendingBounds = new LatLngBounds(new LatLng(stats1Lat, stats1Lon), new LatLng(stats2Lat, stats2Lon));
		// When hidden, the fit waits in pendingBounds until onHiddenChanged.
		if(isVisible()) {
			boundsRequested = false;
			fitBounds(pendingBounds);			
		}
	}
	
	/**
	 * newLatLngBounds with padding alone needs a map that is already laid out, so the first fit
	 * waits for a global layout with a nonzero width and passes the view's width and height; later
	 * fits move the camera directly.
	 */
	private void fitBounds(final LatLngBounds bounds) {
		if(map == null) return;
		
		if(!initialCamera) {
			int margin = MapUtils.getSideMargin(getActivity());
			map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, margin));
		} else {
			final ViewTreeObserver observer = mapView.getViewTreeObserver();
			if(observer.isAlive()) {
				observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					   @SuppressWarnings("deprecation")
					@Override
					   @SuppressLint("NewApi")
					   public void onGlobalLayout()
					   {
					      if(mapView == null || mapView.getWidth() <= 0) return;
					      // The captured observer can go dead, in which case a fresh one is
					      // fetched to remove the listener.
					      final ViewTreeObserver live = observer.isAlive() ? observer : mapView.getViewTreeObserver();
					      if(live.isAlive()) {
					          // Before Jelly Bean only the older removal method exists, hence the
					          // branch.
					          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					              live.removeGlobalOnLayoutListener(this);
					          } else {
					              live.removeOnGlobalLayoutListener(this);
					          }
						  }
					      
					      int margin = MapUtils.getSideMargin(getActivity());
					      map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, mapView.getWidth(), mapView.getHeight(), margin));
					      // From here on fitBounds takes the direct path.
					      initialCamera = false;
					   }
					});				
			}
		}
	}
	
	// markers / routes handling
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Only one route is highlighted at a time: all are reset first, then the clicked marker's
		// route turns blue and is raised to z-index 100 above the others at 1.
		resetRouteStyles();
		for(int i=0; i<markers.size(); i++) {
			if(markers.get(i).equals(marker)) {
				routeOverlays.get(i).setLineColor(0xEE1FACE2);
				routeOverlays.get(i).setLineZIndex(100.0f);
				markerSelected = true;
			}				
		}
		
		// Returning false keeps the default marker behavior of opening the info window and moving
		// the camera; the refresh from that move is dropped because markerSelected is set.
		return false;
	}
	
	@Override
	public void onMapClick(LatLng latLng) {
		// Tapping empty map clears the highlight and lets camera moves trigger refreshes again.
		resetRouteStyles();
		markerSelected = false;
	}

	private void resetRouteStyles() {
		for(int i=0; i<routeOverlays.size(); i++) {
			routeOverlays.get(i).setLineColor(0xFF6B6E71);
			routeOverlays.get(i).setLineZIndex(1.0f);
		}
	}	
	
	@Override
	public void onInfoWindowClick(Marker balloon) {
		// find clicked item
		for(int i=0; i<markers.size(); i++) {
			if(markers.get(i).equals(balloon)) {
				// The marker's index in markers is the route's index in the host list.
				host.selectRoute(host.getRoutes().get(i));
			}
		}
	}
	
	// pass through map events to host
	@Override
	public void onCameraChange(CameraPosition position) {
		if(map == null) return;
		
		// this ensures that only the last in a sequence of swipe events will invoke a refresh
		refreshHandler.removeMessages(0);
		
		LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
		// northeast latitude with southwest longitude makes topLeft, southwest latitude with
		// northeast longitude makes bottomRight, both in E6 integers, e.g. 47.5 becomes 47500000.
		DradatroGeoPoint latLngs = new DradatroGeoPoint((int)(bounds.northeast.latitude*1e6), (int)(bounds.southwest.longitude*1e6));
		DradatroGeoPoint stats = new DradatroGeoPoint((int)(bounds.southwest.latitude*1e6), (int)(bounds.northeast.longitude*1e6));
		host.getSearchParams().topLeft = latLngs;
		host.getSearchParams().bottomRight = stats;
		
		// invoke refresh after a certain delay
		refreshHandler.sendEmptyMessageDelayed(0, 1500);
	}
	
	@Override
	public void onMyLocationChange(Location newLocation) {
		if(map == null) return;
		
		// Only the first fix moves the camera; skipNextRefresh drops the refresh that this move
		// would set off.
		if(locationPending) {
			host.setLastLocation((float)newLocation.getLatitude(), (float)newLocation.getLongitude());
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(newLocation.getLatitude(), newLocation.getLongitude()), 14.0f));
			skipNextRefresh = true;
			locationPending = false;
		}
	}
	
	/**
	 * Touches on the interceptor are not consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets every touch pass through the interceptor to the map.
		return false;
	}
	
	/**
	 * Installed in onMapReady; fills the shared info window view with the route behind the tapped
	 * marker.
	 */
	class RouteInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
	{
		@Override
		public View getInfoContents(Marker balloon)
		{	
			// find clicked item
			RouteData item = findItemForMarker(balloon);
			if (item != null)
			{
				titleView.setText(item.getName());
				distanceView.setText(WorkoutUiHelper.formatDistance((float) item.getDistance(), getContext()));
				elevationView.setText(WorkoutUiHelper.formatElevation((float) item.getElevationGain(), getContext()));
				ratingBar.setRating(item.getAverageRating());
			}

			// When no route matches, the view still holds the texts from the last marker shown.
			return infoWindowView;
		}

		@Override
		public View getInfoWindow(Marker marker)
		{
			// default window frame; the content comes from getInfoContents()
			return null;
		}		
	}
	
	/**
	 * Linear search by index in markers; returns null for a marker that belongs to no route in the
	 * list.
	 */
	private RouteData findItemForMarker(Marker balloon) {
		
		
		for(int i=0; i<markers.size(); i++) {
			if(markers.get(i).equals(balloon)) {
				return host.getRoutes().get(i);
			}
		}
		
		return null;
	}

	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		map = googleMap;
		map.setOnCameraChangeListener(this);
		map.setOnMarkerClickListener(this);
		map.setOnMapClickListener(this);
		map.setOnInfoWindowClickListener(this);
		// Passes this fragment as the location listener, so location fixes reach
		// onMyLocationChange.
		MapUtils.enableMyLocation(getActivity(), map, true, this);
		map.getUiSettings().setMyLocationButtonEnabled(true);
		map.setInfoWindowAdapter(new RouteInfoWindowAdapter());
	}

	@Override
	public void onSearchCancelled() {
	}
	
}
