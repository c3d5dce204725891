/*
 * Shows a Google Maps v2 view of the current or last session, with two polyline trace overlays, a
 * location source that feeds the map's my-location layer, and an optional compass mode that turns
 * the camera to the device heading. Lifecycle callbacks are forwarded to the MapView. On resume
 * the fragment either centers on a last known location or replays the running session's GPS trace
 * and split markers into the main overlay. updateLocation is the hub: it stores lastLocation2,
 * centers the camera once when needsInitialCenter is set, and passes the fix to the map's
 * listener. In compass mode, accelerometer or gravity readings and magnetometer readings are
 * smoothed and turned by fitMap into a declination-corrected azimuth, and each magnetometer event
 * moves the camera to that bearing; camera fits to bounds wait until the map has been laid out.
 */
package com.dradatro.android.fragments.maps.googlev2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.data.DradatroGeoPoint;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.fragments.maps.BaseMapFragment;
import com.dradatro.android.fragments.maps.SessionMapFragment;
import com.dradatro.android.maps.GoogleV2PolylineTraceOverlay;
import com.dradatro.android.maps.TraceOverlay;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.routes.RouteGpsData;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acting as the map's LocationSource means the my-location dot moves only when updateLocation
 * forwards a fix, not through the map's own provider; the camera listener reacts to zoom changes.
 */
public class GoogleV2SessionMapFragment extends SessionMapFragment implements
        GoogleMap.OnCameraChangeListener, LocationSource {

	/**
	 * getView returns this MapView, so the host sees the map itself as the fragment's view rather
	 * than the inflated layout.
	 */
	MapView				mapView;
	private View			parametersView;

	private TraceOverlay	mainTraceOverlay;
	private TraceOverlay	secondaryTraceOverlay;

	/**
	 * Set by the map in activate and cleared in deactivate; while it is null, fixes are not
	 * forwarded to the map.
	 */
	private LocationSource.OnLocationChangedListener	locationListener;
	/**
	 * Last fix passed to updateLocation; setCompassMode does nothing while it is null, and the
	 * magnetometer listener builds its camera target from it.
	 */
	Location											lastLocation2;

	/**
	 * Built when compass mode is switched on, from the fix and the clock at that moment, and read
	 * by fitMap for the declination.
	 */
	private GeomagneticField							geomagneticField;

	/**
	 * Sensor vectors; null means no reading since the last fitMap, which resets both after each
	 * attempt.
	 */
	protected float[]									accelerometerValues	= null;
	protected float[]									magnetometerValues	= null;
	/**
	 * Scratch arrays reused by getRotationMatrix and getOrientation, which need sizes 9 and 3.
	 */
	protected float[]									rotationMatrix		= new float[9];
	protected float[]									orientationValues	= new float[3];
	private SensorManager								sensorManager;

	/**
	 * Holds at most the 20 latest azimuth readings in radians, which fitMap averages.
	 */
	private LinkedList<Float>							azimuthHistory		= new LinkedList<Float>();

	/**
	 * Only the gravity listener sets this to true; after that, accelerometer events are ignored.
	 */
	protected boolean									gravitySensorAvailable	= false;

	/**
	 * Camera bearing in degrees. tilt is not changed in this class, so compass-mode camera moves
	 * keep it at 0.
	 */
	float	azimuth		= 0;
	float	tilt		= 0;

	GoogleMap										googleMap;

	/**
	 * Stays -1 until showLocation first picks a zoom.
	 */
	private float									targetZoom			= -1;
	private float									lastCameraZoom		= 0;

	/**
	 * Set on each resume, and when showLocation gets null, so that the next updateLocation centers
	 * the camera once.
	 */
	private boolean									needsInitialCenter	= false;

	/**
	 * Stays true until a deferred bounds move has run in the layout listener; while true,
	 * moveCameraToBounds waits for a layout pass with a non-zero width.
	 */
	boolean											awaitingLayout		= true;

	/**
	 * True once the running trace has been replayed, which keeps onResume from replaying it again.
	 */
	private boolean									wasCreated			= false;

	/**
	 * Remembered so that initViews can apply a visibility chosen before the views existed.
	 */
	private boolean									parametersHidden	= false;

	@Override
	public View getView() {
		return mapView;
	}

	/**
	 * Returns the GoogleMap obtained in initViews; it is null before that.
	 */
	public final GoogleMap refreshRoute() {
		return googleMap;
	}

	/**
	 * The isPreview flag is passed as the hidden argument in onCreate, so preview instances start
	 * with the parameter panel hidden.
	 */
	public static GoogleV2SessionMapFragment newPreviewInstance(boolean readOnly) {
		Bundle args = new Bundle();
		args.putBoolean("isPreview", true);

		GoogleV2SessionMapFragment fragment = new GoogleV2SessionMapFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// No views exist yet, so googleMap and parametersView are null; the call only records
		// parametersHidden, and initViews applies it later.
		if(getArguments() != null && getArguments().containsKey("isPreview")) {
			updateParametersVisibility(getArguments().getBoolean("isPreview"), true);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (savedInstanceState != null) {
			// The overlays were recreated empty, so the running trace must be replayed on resume.
			wasCreated = false;
		}
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.fragment_map_google_v2_session;
	}

	@Override
	protected final void initViews(View view, Bundle savedInstanceState) {
		parametersView = view.findViewById(R.id.map_parameters);
		mapView = (MapView) view.findViewById(R.id.map);
		// MapView needs its lifecycle forwarded, starting with onCreate, before getMap is used.
		mapView.onCreate(savedInstanceState);

		// Initializing first makes factories such as CameraUpdateFactory usable before the camera
		// is moved.
		MapsInitializer.initialize(getActivity());
		googleMap = mapView.getMap();
		// Registering as the location source makes the map call activate, which hands this
		// fragment the listener used in updateLocation.
		googleMap.setLocationSource(this);
		googleMap.setMyLocationEnabled(true);
		googleMap.getUiSettings().setMyLocationButtonEnabled(false);
		googleMap.getUiSettings().setZoomControlsEnabled(false);
		googleMap.setOnCameraChangeListener(this);
		// Gestures start disabled; setMapLocked(false) turns them on.
		googleMap.getUiSettings().setAllGesturesEnabled(false);

		// Converts dp to pixels; on a density of 2.0, 5 dp becomes 10 px and 7.5 dp becomes 15 px
		// after truncation to int.
		int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, // dip
				getActivity().getResources().getDisplayMetrics());
		int secondaryStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.5f, // dip
				getActivity().getResources().getDisplayMetrics());
		// Main trace colour is ARGB with alpha 0xEE (nearly opaque); the secondary trace below
		// uses alpha 0x77, so it is drawn more transparent.
		mainTraceOverlay = new GoogleV2PolylineTraceOverlay(getActivity(), googleMap, 0xEE1FACE2, strokeWidth,
				2F, true, false);
		secondaryTraceOverlay = new GoogleV2PolylineTraceOverlay(getActivity(), googleMap, 0x77FF0000,
				secondaryStrokeWidth, 1F, false, false);

		// Reapplies the visibility recorded before the views existed, now that they do, and also
		// zooms to 15.
		updateParametersVisibility(parametersHidden, true);
	}

    @Override
    public void onPause() {
        mapView.onPause();

        // Sensor listeners are removed while paused; onResume registers them again if compassMode
        // is still set.
        if (compassMode) {
            unregisterSensorListeners();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
		mapView.onResume();

		if(compassMode) {
        	registerSensorListeners();
        }

        // Set before handling the location so that the first updateLocation after a resume centers
        // the camera.
        needsInitialCenter = true;

        CurrentSessionViewModel sessionModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();

        if (!sessionModel.isSessionRunning()) {
            // Delete old traces
            mainTraceOverlay.refresh();

            Location lastKnownLocation = getLastLocation();

            if (lastKnownLocation == null) {
                // No location yet, fall back to the providers' last known location
                String contextId = Context.LOCATION_SERVICE;
                LocationManager locationManager = (LocationManager) getActivity().getSystemService(contextId);
                List<String> availableProviders = locationManager.getProviders(true);
                Location lastLocation = null;

                // Tries providers from last to first and stops at the first non-null fix; a
                // SecurityException from one provider is logged and the next one is tried.
                for (int i = availableProviders.size() - 1; i >= 0; i--) {
                    try {
                        lastLocation = locationManager.getLastKnownLocation(availableProviders.get(i));
                    }
                    catch (SecurityException e) {
                        Log.e("sportsapp", "GoogleV2SessionMapFragment::jumpToLastKnownLocation, " + e.getMessage());
                    }

                    if (lastLocation != null) {
                        break;
                    }
                }

                if (lastLocation != null) {
                    // Because needsInitialCenter was set above, this also centers the camera on
                    // the fix.
                    updateLocation(lastLocation);
                }
            }
            else {
                showLocation(getLastLocation());
            }

        } else {
        	// Session is running, add current trace
        	if(wasCreated == false && sessionModel.gpsTrace.size() > 0) {
        		// Add previous trace
        		List<RouteGpsData> gpsData = new ArrayList<RouteGpsData>();
        		// RouteGpsData takes longitude before latitude; the three trailing fields are set
        		// to zero.
        		for(GpsCoordinate coord : sessionModel.gpsTrace) {
        			// Convert to routeGpsData
        			gpsData.add(new RouteGpsData(coord.getLongitude(), coord.getLatitude(), coord.getAltitude(), 0, 0, 0));
        		}
        		mainTraceOverlay.setGpsData(gpsData);

        		// The trace is known to be non-empty here, so its last point is always present.
        		Location lastLocation = new Location("lastLocation");
        		lastLocation.setLatitude(gpsData.get(gpsData.size() - 1).getLatitude());
        		lastLocation.setLongitude(gpsData.get(gpsData.size() - 1).getLongitude());
        		updateLocation(lastLocation);

        		// Add split markers
        		List<DradatroGeoPoint> markers = new ArrayList<DradatroGeoPoint>();
        		// The marker step is 1000 for metric settings and 1609 otherwise, and it is
        		// compared with getOverallDistance in the same units.
        		int distanceStep = (DradatroViewModel.getInstance().getSettingsViewModel()
						.getGeneralSettings().isMetric() ? 1000 : 1609);
        		int distance = distanceStep;
        		// Adds one marker per threshold crossed. With a step of 1000 and splits at 400,
        		// 1050, 1900 and 2100, markers go at 1050 (the next threshold becomes 2000) and at
        		// 2100 (the next becomes 3000).
        		for(SplitItem item : sessionModel.splitTableViewModel.Items) {
        			if(item.getOverallDistance() >= distance) {
        				distance += distanceStep;
        				markers.add(new DradatroGeoPoint(item.getReferenceLocation().getLatitudeE6(), item.getReferenceLocation().getLongitudeE6()));
        			}
        		}
        		mainTraceOverlay.setGeoPoints(markers);
        		// Later resumes skip the replay until onActivityCreated resets this flag after a
        		// state restore.
        		wasCreated = true;
        	}
        }
    }

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onDestroyView() {
		// The MapView is destroyed before the base class tears down the view.
		mapView.onDestroy();
		super.onDestroyView();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The map calls this once the location source and my-location layer are enabled.
		locationListener = listener;
	}

	@Override
	public void deactivate() {
		locationListener = null;
	}

	@Override
	protected final void updateLocation(Location location) {
		super.updateLocation(location);

		lastLocation2 = location;

		// One-shot centering: later fixes update the dot and stored location but leave the camera
		// alone.
		if (needsInitialCenter) {
			showLocation(location);
			needsInitialCenter = false;
		}

		if (locationListener != null) {
			locationListener.onLocationChanged(location);
		}
	}
	
	@Override
	public void onCameraChange(CameraPosition position) {
		// Clear main trace if zoom changed
		if(position.zoom != lastCameraZoom) {
			mainTraceOverlay.clearTrace();
			lastCameraZoom = position.zoom;
		}
	}

	@Override
	protected final TraceOverlay getPrimaryTraceOverlay() {
		return mainTraceOverlay;
	}

	@Override
	protected final TraceOverlay getSecondaryTraceOverlay() {
		return secondaryTraceOverlay;
	}

	@Override
	protected final void setMapType(BaseMapFragment.MapType mapType) {
		// Satellite maps to the hybrid type, which draws roads and labels over the imagery; any
		// other MapType leaves the map type unchanged.
		if (mapType == BaseMapFragment.MapType.Normal) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		} else if (mapType == BaseMapFragment.MapType.Satellite) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		}
	}

	@Override
	protected final void setMapLocked(boolean locked) {
		// Before initViews the map is null, so a lock request made then has no effect.
		if (googleMap != null) {
			googleMap.getUiSettings().setAllGesturesEnabled(!locked);
		}
	}

	/**
	 * Read by onPause and onResume to decide whether the sensor listeners are toggled.
	 */
	private boolean	compassMode = false;

	/** Public form of setMapLocked for the session screen: a locked map takes no gestures. */
	public final void setLocked(boolean locked) {
		setMapLocked(locked);
	}

	public final void setCompassMode(boolean b) {
		// Without a fix, the call returns before compassMode changes, so compass mode cannot be
		// turned on or off.
		if(lastLocation2 == null) return;
		
		compassMode = b;
		if(b == true) {
			// The declination model takes latitude, longitude and altitude as floats plus the
			// current time in milliseconds.
			geomagneticField = new GeomagneticField(new Double(lastLocation2.getLatitude()).floatValue(),
           		new Double(lastLocation2.getLongitude()).floatValue(),
           		new Double(lastLocation2.getAltitude()).floatValue(),
           		System.currentTimeMillis());

            registerSensorListeners();
        } else {
        	unregisterSensorListeners();
        	// Rotate map to north
        	azimuth = 0;
        	updateLocation(lastLocation2);
        	CameraPosition position = new CameraPosition.Builder().target(
        			new LatLng(lastLocation2.getLatitude(), lastLocation2.getLongitude())).bearing(
        					azimuth).zoom(googleMap.getCameraPosition().zoom).tilt(tilt).build();
        	googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        }
	}
	
	private void unregisterSensorListeners() {
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener(magnetometerListener);
        sensorManager.unregisterListener(accelerometerListener);
        sensorManager.unregisterListener(gravityListener);
	}
	
	private void registerSensorListeners() {
        // All three sensors deliver at SENSOR_DELAY_UI. Only the magnetometer listener moves the
        // camera; the other two only store readings.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        Sensor magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);

        sensorManager.registerListener(magnetometerListener, magneticField, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(accelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(gravityListener, gravitySensor, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected final void refreshMap() {
		// Builds the camera bounds from four getter values of the main overlay: getTraceWidth and
		// getAlpha give the southwest latitude and longitude, and getProgress and getOffset give
		// the northeast ones.
		float mainTop = mainTraceOverlay.getTraceWidth();
		float mainRight = mainTraceOverlay.getProgress();
		float mainBottom = mainTraceOverlay.getAlpha();
		float mainLeft = mainTraceOverlay.getOffset();

		LatLng southwest = new LatLng(mainTop, mainBottom);
		LatLng northeast = new LatLng(mainRight, mainLeft);
		LatLngBounds bounds = new LatLngBounds(southwest, northeast);
		moveCameraToBounds(bounds);
	}

	@Override
	protected final void updateMapOverlays() {
		// Same corner mapping as refreshMap, applied to the secondary overlay only.
		float secTop = secondaryTraceOverlay.getTraceWidth();
		float secRight = secondaryTraceOverlay.getProgress();
		float secBottom = secondaryTraceOverlay.getAlpha();
		float secLeft = secondaryTraceOverlay.getOffset();

		LatLng southwest = new LatLng(secTop, secBottom);
		LatLng northeast = new LatLng(secRight, secLeft);
		LatLngBounds bounds = new LatLngBounds(southwest, northeast);
		moveCameraToBounds(bounds);
	}

	@Override
	protected final void clearMap() {
		float mainTop = mainTraceOverlay.getTraceWidth();
		float mainRight = mainTraceOverlay.getProgress();
		float mainBottom = mainTraceOverlay.getAlpha();
		float mainLeft = mainTraceOverlay.getOffset();
		float secTop = secondaryTraceOverlay.getTraceWidth();
		float secRight = secondaryTraceOverlay.getProgress();
		float secBottom = secondaryTraceOverlay.getAlpha();
		float secLeft = secondaryTraceOverlay.getOffset();

		// Takes minimums for the southwest corner and maximums for the northeast corner to get a
		// box around both overlays. For example, main sw(10,20) ne(12,22) and secondary sw(11,19)
		// ne(13,21) give sw(10,19) ne(13,22).
		float finalTop = Math.min(mainTop, secTop);
		float finalRight = Math.max(mainRight, secRight);
		float finalBottom = Math.min(mainBottom, secBottom);
		float finalLeft = Math.max(mainLeft, secLeft);

		LatLng southwest = new LatLng(finalTop, finalBottom);
		LatLng northeast = new LatLng(finalRight, finalLeft);
		LatLngBounds bounds = new LatLngBounds(southwest, northeast);
		
		moveCameraToBounds(bounds);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void moveCameraToBounds(final LatLngBounds bounds) {
		// The padding-only form of newLatLngBounds needs a laid-out map; before the first layout
		// pass, the form with explicit width and height is used instead.
		if (!awaitingLayout) {
			int padding = GoogleV2MapHelper.getMapPadding(getActivity());
			googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
		} else {
			// The map has no size yet, wait for the first layout pass
			final ViewTreeObserver observer = mapView.getViewTreeObserver();
			// If the observer is no longer alive, no listener is added and the move does not
			// happen.
			if (observer.isAlive()) {
				observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						// Layout passes with zero width are ignored, and the listener stays
						// registered until a pass with a real width arrives.
						if (mapView != null && mapView.getWidth() > 0) {
							if (observer.isAlive()) {
								// The listener is removed through removeGlobalOnLayoutListener
								// before API 16 and through the newer method from then on.
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
									observer.removeGlobalOnLayoutListener(this);
								} else {
									observer.removeOnGlobalLayoutListener(this);
								}
							}
							int padding = GoogleV2MapHelper.getMapPadding(getActivity());
							googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
									bounds, mapView.getWidth(), mapView.getHeight(), padding));
							// After the first deferred move, later calls move the camera straight
							// away.
							awaitingLayout = false;
						}
					}
				});
			}
		}
	}

	@Override
	protected final void showLocation(Location location) {

		if (location == null) {
			needsInitialCenter = true;
		} else {
			LatLng currentLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());

			// A zoom of 5 or less is treated as not yet zoomed in. A camera at zoom 3 goes to 15,
			// while one at 12 keeps 12.
			if (googleMap.getCameraPosition().zoom <= 5) {
				targetZoom = 15;
			} else {
				targetZoom = googleMap.getCameraPosition().zoom;
			}

			CameraPosition position = new CameraPosition.Builder().target(
					currentLocationLatLng).tilt(googleMap.getCameraPosition().tilt).bearing(
					googleMap.getCameraPosition().bearing).zoom(targetZoom).build();
			// Animates for 100 ms and keeps the current tilt and bearing.
			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), 100, null);
		}
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putBoolean("wasCreated", wasCreated);
    }
    
    public final void setParametersHidden(boolean parametersHidden) {
		updateParametersVisibility(parametersHidden, true);
    }
    
    /**
     * With center set, the camera zooms to 15 without changing its target. While the map or panel
     * is still null, only the flag is stored.
     */
    public final void updateParametersVisibility(boolean hidden, boolean center) {
		parametersHidden = hidden;
		if (googleMap != null && center) {
			googleMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		}
		if(parametersView != null) {
			parametersView.setVisibility(hidden ? View.GONE : View.VISIBLE);
		}
    }

	SensorEventListener		accelerometerListener = new SensorEventListener() {
		        	
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				// Accelerometer readings are used only until a gravity event has arrived.
				if(gravitySensorAvailable == false) {
					if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
					    // The values are cloned so that the filter keeps its own array between
					    // events.
					    accelerometerValues = lowPassFilter(event.values.clone(), accelerometerValues);
					}
				}
			}
		};

	SensorEventListener		magnetometerListener = new SensorEventListener() {
		        	
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
			    if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				    // Each magnetometer event recomputes the azimuth and moves the camera to the
				    // last fix with that bearing.
				    magnetometerValues = lowPassFilter(event.values.clone(), magnetometerValues);
					fitMap();

					CameraPosition pos = new CameraPosition.Builder().target(
		    				new LatLng(lastLocation2.getLatitude(), lastLocation2.getLongitude())).bearing(
		    						azimuth).zoom(googleMap.getCameraPosition().zoom).tilt(tilt).build();
					googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
					// Passing the same fix again forwards it to the map's listener after the
					// camera has moved.
					updateLocation(lastLocation2);
			    }
			}
		};

	SensorEventListener		gravityListener = new SensorEventListener() {
		        	
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
			    if(event.sensor.getType() == Sensor.TYPE_GRAVITY) {
		        	// Gravity readings are stored as they arrive, without filtering.
		        	accelerometerValues = event.values.clone();
			    	gravitySensorAvailable = true;
			    }
			}
		};

	// Computes the averaged compass azimuth, corrected by the magnetic declination
	protected final void fitMap() {		
		
        // Both vectors are needed. When getRotationMatrix returns false, the azimuth stays as it
        // was, but the vectors are still cleared below.
        if (magnetometerValues != null && accelerometerValues != null) {
            if (SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues)) {
            	SensorManager.getOrientation(rotationMatrix, orientationValues);
            	
            	// orientationValues[0] is the azimuth in radians, between -π and π.
            	azimuthHistory.add(orientationValues[0]);
            	if(azimuthHistory.size() > 20) {
            		azimuthHistory.remove();
            	}
            	
                    // Averaging sines and cosines gives a circular mean, so readings of 179° and
                    // -179° average to 180° rather than 0°.
                    float sumSin=0;
                    float sumCos=0;
            	int count = azimuthHistory.size();
            	
            	for (Float azimuth : azimuthHistory.toArray(new Float[azimuthHistory.size()])) {
            		sumSin += Math.sin(azimuth);
            		sumCos += Math.cos(azimuth);
            	}
            	
                    azimuth = (float) Math.toDegrees((float) Math.atan2(sumSin/count, sumCos/count));
                
            	// Maps the range -180..180 onto 0..360; for example, -90 becomes 270.
            	azimuth = (azimuth + 360) % 360;
            	
            	if (lastLocation2 != null) {
                    // Adding the declination moves the bearing from magnetic toward true north;
                    // for example, 355 plus 8 gives 363, which wraps to 3.
                    azimuth += geomagneticField.getDeclination();
                    
                    if(azimuth > 360) {
                    	azimuth -= 360;
                    }
            	}
            }
            
            // Clearing both vectors means the next fitMap needs a fresh pair, and lowPassFilter
            // restarts from the next raw reading because its output is null.
            accelerometerValues = magnetometerValues = null;
        }		
	}
	
	/**
	 * Exponential smoothing with alpha 0.1: each element moves a tenth of the way toward the new
	 * input, so an output of 10 with an input of 20 becomes 11. A null output returns the input as
	 * it is.
	 */
	protected static float[] lowPassFilter( float[] input, float[] output ) {
		float alpha = 0.1F;
		if ( output!=null ) {
		   for ( int i=0; i<input.length; i++ ) {
		     output[i] = output[i] + alpha * ( input[i] - output[i] );
		   }
		   return output;
		}
		return input;
		}
	
	
}
