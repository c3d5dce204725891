/*
 * Hosts a Google map on a tablet screen that shows a session's GPS trace, the user's position and
 * either Google or OSM tiles, and lets the user pick an area for offline tile download. The
 * MapView is created in onCreateView, and the GoogleMap arrives later in onMapReady, which also
 * builds the location marker and the two route overlays. Until then googleMap is null; many public
 * methods check for it, and the rest need it to be set already. Camera moves flow through
 * onCameraChange, which refreshes distance markers and forwards to an optional outside listener.
 * Download mode swaps that listener for downloadZoomListener until exitDownloadMode restores it,
 * and a connectivity receiver keeps the error banner current.
 */
package com.dradatro.android.tablet.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.dradatro.android.common.util.PackageUtils;
import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.bolt.ColoredTraceInfo;
import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.events.ui.DownloadModeChangedEvent;
import com.dradatro.android.map.MapRouteOverlay;
import com.dradatro.android.map.MapTileUtils;
import com.dradatro.android.map.MapUtils;
import com.dradatro.android.map.OsmTileProvider;
import com.dradatro.android.map.SplitTraceColorizer;
import com.dradatro.android.layout.MapDownloadView;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.service.MapTileDownloadService;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.NetworkUtil2;
import com.dradatro.android.util.UpsellConfig.MapType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import android.graphics.Color;

/**
 * Registers itself as the map's camera listener, my-location listener and map-ready callback; the
 * isDetailMap argument decides whether an instance follows the live location or shows a detail
 * map.
 */
public class TabletBoltMapFragment extends Fragment implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMyLocationChangeListener, OnMapReadyCallback {
   protected TextView errorMessageView;
   protected RelativeLayout errorMessageContainer;
   /**
    * Set between enterDownloadMode and exitDownloadMode; both check it, so repeated calls to
    * either do nothing, and the back-key handler only consumes Back while it is set.
    */
   boolean downloadMode;
   @Bind({R.id.fragment_map_bolt_map_download_info})
   protected TextView textViewDownloadInfo;
   @Bind({R.id.fragment_map_bolt_map_download_actions})
   protected View viewDownloadMapControlsContainer;
   @Bind({R.id.fragment_map_bolt_map_download_start})
   protected View viewDownloadMapStart;
   @Bind({R.id.fragment_map_bolt_map_download_window})
   protected MapDownloadView viewDownloadMapWindow;
   private MapView mapView;
   private GoogleMap googleMap;
   /**
    * Created hidden at 0,0 in onMapReady and first shown when onMyLocationChange delivers a fix.
    */
   private Marker myLocationMarker;
   /**
    * Receives every camera position from onCameraChange, but nothing while download mode has
    * replaced the map's listener.
    */
   private GoogleMap.OnCameraChangeListener cameraChangeListener;
   /**
    * drawTrace gives both overlays the same route; only traceOverlay is used for colouring, bounds
    * and distance-marker updates.
    */
   private MapRouteOverlay primaryTraceOverlay;
   private MapRouteOverlay traceOverlay;
   private TileOverlay tileOverlay;
   /**
    * Null until the first fix, which keeps animateToLocation from moving the camera.
    */
   private LatLng lastLocation;
   /**
    * Bound to the main looper so the runnables posted by setMapPaddingDelayed touch the map on the
    * UI thread.
    */
   private Handler handler;
   private int traceType;
   private View dashboardMap;
   private View sessionControl;
   /**
    * While true the camera follows lastLocation and all map gestures are off; see setCameraLocked.
    */
   private boolean cameraLocked = false;
   private boolean playServicesAvailable = true;
   private boolean internetAvailable = true;
   /**
    * Bottom padding last applied to the map, reused for the error banner so it sits inside the
    * same visible area.
    */
   private int bottomPadding = 0;
   /**
    * Detail maps never auto-follow the location and show the trace's end marker.
    */
   private boolean detailMap = false;
   /**
    * -1 never equals a real zoom, so the first camera change always refreshes distance markers.
    */
   private float lastZoom = -1.0F;
   /**
    * Re-reads network availability on each connectivity broadcast and refreshes the banner;
    * registered in onCreateView and unregistered in onDestroyView.
    */
   private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
      public void onReceive(Context context, Intent intent) {
         TabletBoltMapFragment.this.internetAvailable = NetworkUtil2.isNetworkAvailable(TabletBoltMapFragment.this.getActivity());
         TabletBoltMapFragment.this.updateConnectionError();
      }
   };
   // In download mode, disables the download while the visible area is too large (zoom below 10).
   GoogleMap.OnCameraChangeListener downloadZoomListener = new GoogleMap.OnCameraChangeListener() {
      // Remembers whether the last zoom was under the limit, so the red warning state is applied
      // and cleared only on transitions.
      boolean zoomBelowLimit = false;

      public void onCameraChange(CameraPosition cameraPosition) {
         // Example: zoom 9.5 while not flagged disables Start and shows the red warning; a later
         // zoom of 10.5 clears it. A zoom of exactly 10.0 while flagged matches none of the
         // branches and leaves the warning in place.
         if(!this.zoomBelowLimit && cameraPosition.zoom < 10.0F) {
            this.zoomBelowLimit = true;
            TabletBoltMapFragment.this.viewDownloadMapStart.setEnabled(false);
            TabletBoltMapFragment.this.viewDownloadMapWindow.setFrameBorderColor(Color.RED);
            TabletBoltMapFragment.this.textViewDownloadInfo.setText(TabletBoltMapFragment.this.getString(R.string.map_area_too_big));
            TabletBoltMapFragment.this.textViewDownloadInfo.setTextColor(Color.RED);
         } else if(this.zoomBelowLimit && cameraPosition.zoom > 10.0F) {
            this.zoomBelowLimit = false;
            TabletBoltMapFragment.this.viewDownloadMapStart.setEnabled(true);
            TabletBoltMapFragment.this.viewDownloadMapWindow.setFrameBorderColor(Color.WHITE);
            TabletBoltMapFragment.this.textViewDownloadInfo.setTextColor(Color.WHITE);
            TabletBoltMapFragment.this.updateDownloadInfo();
         } else if(!this.zoomBelowLimit) {
            TabletBoltMapFragment.this.updateDownloadInfo();
            if(!this.zoomBelowLimit) {
               TabletBoltMapFragment.this.viewDownloadMapStart.setEnabled(true);
            }
         }

      }
   };

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Needs the arguments that newInstance sets.
      this.detailMap = this.getArguments().getBoolean("isDetailMap");
      this.handler = new Handler(Looper.getMainLooper());
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_tablet_bolt_map, container, false);
      // Fills the @Bind fields through the generated ViewBinder; ButterKnife.unbind in
      // onDestroyView clears them.
      ButterKnife.bind(this, view);
      this.mapView = (MapView)view.findViewById(R.id.fragment_tablet_bolt_map_map);
      this.errorMessageView = (TextView)view.findViewById(R.id.fragment_tablet_bolt_map_error_message);
      this.errorMessageContainer = (RelativeLayout)view.findViewById(R.id.fragment_tablet_bolt_map_error_message_container);
      // These views come from the hosting activity's layout and may be null; enterDownloadMode and
      // exitDownloadMode check them before use.
      this.dashboardMap = this.getActivity().findViewById(R.id.fragment_session_bolt_dashboard_map);
      this.sessionControl = this.getActivity().findViewById(R.id.fragment_session_control);
      // MapView must receive the fragment's lifecycle calls itself; onResume, onPause, onLowMemory
      // and onDestroyView forward the matching ones.
      this.mapView.onCreate(savedInstanceState);
      // initMap may mark Play Services as missing instead of requesting the map, leaving googleMap
      // null.
      this.initMap();
      this.internetAvailable = NetworkUtil2.isNetworkAvailable(this.getActivity());
      this.getActivity().registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
      return view;
   }

   /**
    * Missing Play Services takes precedence over a missing connection; with both available the
    * banner is hidden.
    */
   public void updateConnectionError() {
      if(!this.playServicesAvailable) {
         this.errorMessageView.setText(R.string.no_google_play_services_available);
         this.errorMessageContainer.setVisibility(View.VISIBLE);
         this.errorMessageContainer.setPadding(0, 0, 0, this.bottomPadding);
      } else if(!this.internetAvailable) {
         this.errorMessageView.setText(R.string.no_internet_connection);
         this.errorMessageContainer.setVisibility(View.VISIBLE);
         this.errorMessageContainer.setPadding(0, 0, 0, this.bottomPadding);
      } else {
         this.errorMessageContainer.setVisibility(View.GONE);
      }

   }

   public void onAttach(Activity activity) {
      super.onAttach(activity);
   }

   public void onDetach() {
      super.onDetach();
   }

   public void onDestroyView() {
      // Releases the map before dropping the references; the camera listener is detached so the
      // map no longer calls back into this fragment.
      this.mapView.onDestroy();
      this.mapView = null;
      if(this.googleMap != null) {
         this.googleMap.setOnCameraChangeListener((GoogleMap.OnCameraChangeListener)null);
         this.googleMap = null;
      }

      // Pairs with registerReceiver in onCreateView, so each view creation registers once and each
      // destruction unregisters once.
      this.getActivity().unregisterReceiver(this.connectivityReceiver);
      this.cameraChangeListener = null;
      ButterKnife.unbind(this);
      super.onDestroyView();
   }

   private void initMap() {
      // A result other than 0 (ConnectionResult.SUCCESS) means Play Services cannot be used, so
      // the map is not requested and onMapReady does not run.
      if(MapsInitializer.initialize(this.getActivity()) != 0) {
         this.playServicesAvailable = false;
      } else {
         this.mapView.getMapAsync(this);
      }

   }

   public void setCameraChangeListener(GoogleMap.OnCameraChangeListener listener) {
      this.cameraChangeListener = listener;
   }

   public void onResume() {
      super.onResume();
      this.mapView.onResume();
      // Taking focus lets the view receive hardware key events for the listener below.
      this.getView().setFocusableInTouchMode(true);
      this.getView().requestFocus();
      this.getView().setOnKeyListener(new View.OnKeyListener() {
         public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Action 1 is ACTION_UP and key code 4 is KEYCODE_BACK. Releasing Back in download
            // mode leaves download mode and is consumed; otherwise false lets the activity handle
            // Back.
            if(event.getAction() == 1 && keyCode == 4) {
               if(TabletBoltMapFragment.this.downloadMode) {
                  TabletBoltMapFragment.this.exitDownloadMode();
                  return true;
               } else {
                  return false;
               }
            } else {
               return false;
            }
         }
      });
   }

   public void onPause() {
      super.onPause();
      this.mapView.onPause();
   }

   public void onLowMemory() {
      super.onLowMemory();
      this.mapView.onLowMemory();
   }

   /**
    * All three padding setters funnel into setMapPaddingDelayed; plain setMapPadding unlocks the
    * camera afterwards.
    */
   public void setMapPadding(int left, int top, int right, int bottom) {
      this.setMapPaddingAnimated(left, top, right, bottom, false);
   }

   public void setMapPaddingAnimated(int left, int top, int right, int bottom, boolean lockCamera) {
      this.setMapPaddingDelayed(left, top, right, bottom, lockCamera, 0L);
   }

   /**
    * If the map is not ready when the runnable runs, nothing changes, not even bottomPadding.
    */
   public void setMapPaddingDelayed(final int left, final int top, final int right, final int bottom, final boolean lockCamera, long delayMillis) {
      this.handler.postDelayed(new Runnable() {
         public void run() {
            if(TabletBoltMapFragment.this.googleMap != null) {
               TabletBoltMapFragment.this.bottomPadding = bottom;
               TabletBoltMapFragment.this.googleMap.setPadding(left, top, right, bottom);
               // Lock before moving, because moveToLocation only animates while cameraLocked is
               // set; when unlocking, move first while still locked, then release the gestures.
               if(lockCamera) {
                  TabletBoltMapFragment.this.setCameraLocked(true);
                  TabletBoltMapFragment.this.moveToLocation();
               } else {
                  TabletBoltMapFragment.this.moveToLocation();
                  TabletBoltMapFragment.this.setCameraLocked(false);
               }
            }

         }
      }, delayMillis);
   }

   private void moveToLocation() {
      this.animateToLocation(false);
   }

   private void animateToLocation(boolean force) {
      // Moves only on non-detail maps with a known location, and then only when forced or locked.
      // Zoom is at least 16: a current zoom of 12 becomes 16, while 18 stays 18; the animation
      // runs 350 ms.
      if(!this.detailMap && (force || this.cameraLocked) && this.lastLocation != null) {
         float zoom = Math.max(16.0F, this.googleMap.getCameraPosition().zoom);
         this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(this.lastLocation, zoom), 350, (GoogleMap.CancelableCallback)null);
      }

   }

   /**
    * Needs the map to be ready; locking turns off every gesture, and unlocking turns them all back
    * on.
    */
   public void setCameraLocked(boolean locked) {
      this.cameraLocked = locked;
      this.googleMap.getUiSettings().setAllGesturesEnabled(!locked);
   }

   public void zoomToTraceAnimated() {
      // zoomToTraceAnimated and zoomToTraceAnimate both use a 750 ms duration;
      // zoomToTraceWithDuration always animates.
      this.zoomToTraceAnimate(true);
   }

   public void zoomToTraceAnimate(boolean animate) {
      this.zoomToTrace(animate, 750);
   }

   public void zoomToTraceWithDuration(int duration) {
      this.zoomToTrace(true, duration);
   }

   public void zoomToTrace(boolean animate, int duration) {
      // Needs traceOverlay from onMapReady; if getBounds returns null the camera stays where it
      // is.
      LatLngBounds bounds = this.traceOverlay.getBounds();
      if(bounds != null) {
         this.moveCameraToBounds(bounds, animate, duration);
      }

   }

   private void moveCameraToBounds(LatLngBounds bounds, boolean animate, int duration) {
      if(this.getActivity() != null && this.googleMap != null) {
         // The fit is skipped until the map view is wider than the side margin, for example while
         // it is still 0 px wide before layout.
         int margin = MapUtils.getSideMargin(this.getActivity());
         if(this.mapView != null && this.mapView.getWidth() > margin) {
            if(animate) {
               this.googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, margin), duration, (GoogleMap.CancelableCallback)null);
            } else {
               this.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, margin));
            }

         }
      }
   }

   /**
    * Requires a ready map; the callback receives the rendered map as a bitmap.
    */
   public void takeSnapshot(GoogleMap.SnapshotReadyCallback callback) {
      this.googleMap.snapshot(callback);
   }

   /**
    * Converts each GPS sample to a LatLng in list order; an empty list draws an empty route.
    */
   public void setTrace(List<SessionGpsData> gpsData) {
      ArrayList<LatLng> points = new ArrayList<LatLng>();
      Iterator<SessionGpsData> iterator = gpsData.iterator();

      while(iterator.hasNext()) {
         SessionGpsData data = iterator.next();
         points.add(new LatLng(data.getLatitude(), data.getLongitude()));
      }

      this.drawTrace(points);
   }

   /**
    * Both overlays get the same points after their distance markers are cleared; before onMapReady
    * the call is ignored.
    */
   public void drawTrace(List<LatLng> points) {
      if(this.primaryTraceOverlay != null && this.traceOverlay != null) {
         this.primaryTraceOverlay.clearDistanceMarkers();
         this.traceOverlay.clearDistanceMarkers();
         this.primaryTraceOverlay.drawRoute(points);
         this.traceOverlay.drawRoute(points);
      }

   }

   /**
    * Only clears the distance markers of both overlays, and does nothing before the map is ready.
    */
   public void clearTrace() {
      if(this.primaryTraceOverlay != null && this.traceOverlay != null) {
         this.primaryTraceOverlay.clearDistanceMarkers();
         this.traceOverlay.clearDistanceMarkers();
      }

   }

   public void onMyLocationChange(Location location) {
      if(this.googleMap != null) {
         MapUtils.enableMyLocation(this.getActivity(), this.googleMap, false, (GoogleMap.OnMyLocationChangeListener)null);
         // The fix is kept for later padding-driven moves and forces one camera animation even
         // when the camera is not locked, except on detail maps.
         this.lastLocation = new LatLng(location.getLatitude(), location.getLongitude());
         // googleMap being set means onMapReady has already created this marker.
         this.myLocationMarker.setVisible(true);
         this.myLocationMarker.setPosition(this.lastLocation);
         this.animateToLocation(true);
      }
   }

   public void onCameraChange(CameraPosition position) {
      // Distance markers are recomputed only when the zoom changes, not on pans or rotations.
      if(position.zoom != this.lastZoom) {
         this.traceOverlay.updateDistanceMarkers(false);
         this.lastZoom = position.zoom;
      }

      if(this.cameraChangeListener != null) {
         this.cameraChangeListener.onCameraChange(position);
      }

   }

   public void setTraceVisible(boolean visible) {
      this.traceOverlay.setDistanceMarkersEnabled(visible);
   }

   /**
    * setTraceVisible and setHighlightTrace both assume onMapReady has created traceOverlay.
    */
   public void setHighlightTrace(List<LatLng> points) {
      this.traceOverlay.drawDistanceMarkers(points);
   }

   private void removeTileOverlay() {
      if(this.tileOverlay != null) {
         this.tileOverlay.remove();
         this.tileOverlay = null;
      }

   }

   /**
    * Each call creates a new OsmTileProvider for the given type; the overlay is drawn at z-index
    * 0.5.
    */
   private TileOverlayOptions createTileOverlayOptions(MapType mapType) {
      TileOverlayOptions options = new TileOverlayOptions();
      options.visible(true);
      options.tileProvider(new OsmTileProvider(this.getActivity(), mapType));
      options.zIndex(0.5F);
      return options;
   }

   public void updateMapType() {
      if(this.googleMap != null) {
         // The stored preference id is mapped back to a MapType.
         MapType mapType = MapType.fromId(SettingsManager.getGeneralSettings().selectedMapType.get().intValue());
         // The previous OSM overlay is removed first, so switching types never stacks tile layers.
         this.removeTileOverlay();
         if(mapType == MapType.GOOGLE_MAP) {
            // 1, 2, 3 and 0 are GoogleMap's normal, satellite, terrain and none types. OSM types
            // blank the base map and draw their own tiles on top, and an unmatched type leaves the
            // base type as it was with no overlay.
            this.googleMap.setMapType(1);
         } else if(mapType == MapType.GOOGLE_SATELLITE) {
            this.googleMap.setMapType(2);
         } else if(mapType == MapType.GOOGLE_TERRAIN) {
            this.googleMap.setMapType(3);
         } else if(mapType == MapType.OSM_OPENCYCLEMAP) {
            this.googleMap.setMapType(0);
            this.tileOverlay = this.googleMap.addTileOverlay(this.createTileOverlayOptions(MapType.OSM_OPENCYCLEMAP));
         } else if(mapType == MapType.OSM_MAPNIK) {
            this.googleMap.setMapType(0);
            this.tileOverlay = this.googleMap.addTileOverlay(this.createTileOverlayOptions(MapType.OSM_MAPNIK));
         }

      }
   }

   public void setSessionData(SessionData sessionData, ColoredTraceInfo traceInfo) {
      this.traceType = traceInfo.getTraceType();
      // Trace type 0 hides the colouring layers. Any other type builds a colorizer from the split
      // items and the GPS trace length, then shows the mask and polylines.
      if(this.traceType == 0) {
         this.traceOverlay.setWorldMaskVisible(false);
         this.traceOverlay.setPolylinesVisible(false);
      } else {
         SplitTraceColorizer colorizer = new SplitTraceColorizer(this.getActivity(), sessionData.splitTableModel.splitItems, traceInfo, sessionData.gpsTrace.size());
         this.traceOverlay.showColorizedTrace(this.getActivity(), colorizer);
         this.traceOverlay.setWorldMaskVisible(true);
         this.traceOverlay.setPolylinesVisible(true);
      }

   }

   public void startMapDownload() {
      if(this.googleMap != null) {
         // If the download service is already running, the user gets a toast and download mode
         // stays open.
         if(PackageUtils.isServiceRunning(this.getActivity(), MapTileDownloadService.class)) {
            Toast.makeText(this.getActivity(), R.string.map_tile_downloader_already_running, Toast.LENGTH_SHORT).show();
         } else {
            // The visible bounds are reduced to top-left and bottom-right corners, passed to the
            // service as four doubles plus the current map type id.
            LatLngBounds bounds = this.googleMap.getProjection().getVisibleRegion().latLngBounds;
            GpsCoordinate topLeft = new GpsCoordinate();
            GpsCoordinate bottomRight = new GpsCoordinate();
            MapTileUtils.boundsToCoordinates(bounds, topLeft, bottomRight);
            Intent intent = new Intent(this.getActivity(), MapTileDownloadService.class);
            intent.putExtra("bottomRightLat", bottomRight.getLatitude());
            intent.putExtra("bottomRightLon", bottomRight.getLongitude());
            intent.putExtra("topLeftLat", topLeft.getLatitude());
            intent.putExtra("topLeftLon", topLeft.getLongitude());
            intent.putExtra("mapType", SettingsManager.getGeneralSettings().selectedMapType.get());
            this.getActivity().startService(intent);
            // Download mode is left only after the service has been started.
            this.exitDownloadMode();
         }
      }
   }

   public void exitDownloadMode() {
      // Restores the normal camera listener and, unless the camera is locked, the gestures. The
      // controls are hidden after the 300 ms window animation so the two do not overlap visibly.
      if(this.googleMap != null && this.downloadMode) {
         this.downloadMode = false;
         this.googleMap.setOnCameraChangeListener(this);
         this.googleMap.getUiSettings().setAllGesturesEnabled(!this.cameraLocked);
         this.viewDownloadMapWindow.show(300L);
         this.viewDownloadMapControlsContainer.postDelayed(new Runnable() {
            public void run() {
               TabletBoltMapFragment.this.viewDownloadMapControlsContainer.setVisibility(View.GONE);
               if(TabletBoltMapFragment.this.sessionControl != null) {
                  TabletBoltMapFragment.this.sessionControl.setVisibility(View.VISIBLE);
               }

            }
         }, 300L);
         // Posted on the default EventBus so other components learn that download mode ended.
         EventBus.getDefault().post(new DownloadModeChangedEvent(false));
      }
   }

   /**
    * Does nothing before the map is ready or when download mode is already on.
    */
   public void enterDownloadMode() {
      if(this.googleMap != null && !this.downloadMode) {
         this.downloadMode = true;
         this.viewDownloadMapControlsContainer.setVisibility(View.VISIBLE);
         this.viewDownloadMapWindow.hide(300L);
         // Keeps the current target and zoom but resets bearing and tilt to 0; the animation
         // starts after a possible map type switch below.
         CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition((new CameraPosition.Builder(this.googleMap.getCameraPosition())).bearing(0.0F).tilt(0.0F).build());
         PreferenceObservable<Integer> mapTypePreference = SettingsManager.getGeneralSettings().selectedMapType;
         int mapTypeId = mapTypePreference.get().intValue();
         // Tiles can only be downloaded for OSM maps, so switch to one if needed.
         if(mapTypeId != MapType.OSM_MAPNIK.getId() && mapTypeId != MapType.OSM_OPENCYCLEMAP.getId()) {
            mapTypePreference.set(Integer.valueOf(MapType.OSM_OPENCYCLEMAP.getId()));
            this.updateMapType();
         }

         this.googleMap.animateCamera(cameraUpdate);
         // Only panning and zooming stay enabled while the download area is chosen.
         this.googleMap.getUiSettings().setAllGesturesEnabled(false);
         this.googleMap.getUiSettings().setScrollGesturesEnabled(true);
         this.googleMap.getUiSettings().setZoomGesturesEnabled(true);
         if(this.dashboardMap != null && this.dashboardMap.getVisibility() == View.VISIBLE) {
            // With the dashboard visible, the controls' top padding becomes their bottom padding
            // plus the dashboard height, for example 16 + 200 = 216 px.
            this.viewDownloadMapControlsContainer.setPadding(this.viewDownloadMapControlsContainer.getPaddingLeft(), this.viewDownloadMapControlsContainer.getPaddingBottom() + this.dashboardMap.getHeight(), this.viewDownloadMapControlsContainer.getPaddingRight(), this.viewDownloadMapControlsContainer.getPaddingBottom());
         }

         // This replaces the normal listener, so onCameraChange and the outside listener receive
         // nothing until exitDownloadMode.
         this.googleMap.setOnCameraChangeListener(this.downloadZoomListener);
         // Runs the zoom check once right away, so Start, the frame colour and the size text match
         // the starting zoom before any camera move.
         this.downloadZoomListener.onCameraChange(this.googleMap.getCameraPosition());
         EventBus.getDefault().post(new DownloadModeChangedEvent(true));
      }
   }

   /**
    * Both click handlers are reached through the debounced listeners that the generated binder
    * attaches to the cancel and start views.
    */
   @OnClick({2131297107})
   public void onDownloadCancleClicked() {
      this.exitDownloadMode();
   }

   @OnClick({2131297109})
   public void onDownloadStartClicked() {
      this.startMapDownload();
   }

   protected void updateDownloadInfo() {
      if(this.googleMap != null && this.getActivity() != null) {
         LatLngBounds bounds = this.googleMap.getProjection().getVisibleRegion().latLngBounds;
         GpsCoordinate topLeft = new GpsCoordinate();
         GpsCoordinate bottomRight = new GpsCoordinate();
         MapTileUtils.boundsToCoordinates(bounds, topLeft, bottomRight);
         // Example: a count of 3000 divided by 1024 gives 2, shown as "2", while 900 gives 0,
         // shown as "< 1". Integer division truncates, so 2047 also shows 2.
         int estimatedSize = MapTileUtils.countTiles(topLeft, bottomRight, null);
         StringBuilder builder = (new StringBuilder()).append(this.getString(R.string.estimated_size)).append(": ");
         estimatedSize /= 1024;
         Object sizeText;
         if(estimatedSize < 1) {
            sizeText = "< 1";
         } else {
            sizeText = Integer.valueOf(estimatedSize);
         }

         this.textViewDownloadInfo.setText(builder.append(sizeText).append(" ").append(this.getString(R.string.megabytes_short)).toString());
      }
   }

   public void onMapReady(GoogleMap map) {
      // From here on googleMap is non-null, which the guarded methods rely on.
      this.googleMap = map;
      this.googleMap.getUiSettings().setZoomControlsEnabled(false);
      this.googleMap.getUiSettings().setCompassEnabled(false);
      // The marker is flat, centred on its position and hidden until the first location fix.
      this.myLocationMarker = this.googleMap.addMarker((new MarkerOptions()).position(new LatLng(0.0D, 0.0D)).anchor(0.5F, 0.5F).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_mylocation)));
      this.myLocationMarker.setVisible(false);
      MapUtils.enableMyLocation(this.getActivity(), this.googleMap, true, this);
      this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
      this.googleMap.setOnCameraChangeListener(this);
      // Line widths of 9 dp and 5 dp converted to pixels; at density 2.0 they are 18 and 10 px.
      int primaryWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.0F, this.getActivity().getResources().getDisplayMetrics());
      int traceWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, this.getActivity().getResources().getDisplayMetrics());
      this.primaryTraceOverlay = new MapRouteOverlay(this.getActivity(), this.googleMap, 570425344, primaryWidth, 2.0F, false, false);
      this.traceOverlay = new MapRouteOverlay(this.getActivity(), this.googleMap, -299201794, traceWidth, 3.0F, true, false);
      // Only detail maps show the trace's end marker.
      this.traceOverlay.setEndMarkerVisible(this.detailMap);
   }

   public static TabletBoltMapFragment newInstance(boolean detailMap) {
      // Stores the detail flag in the arguments that onCreate reads, so instances should be
      // created here rather than with the bare constructor.
      TabletBoltMapFragment fragment = new TabletBoltMapFragment();
      Bundle arguments = new Bundle();
      arguments.putBoolean("isDetailMap", detailMap);
      fragment.setArguments(arguments);
      return fragment;
   }
}
