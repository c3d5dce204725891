/*
 * Shows a trace on a Google Maps v2 MapView in a detail screen and lets the options menu switch
 * between Google base map types and OSM tile overlays. The chosen layer id is stored in the app
 * settings under selectedMapLayer, and menuItemsByMapType links each configured type id to its
 * menu item so that the chosen one can be hidden. The download menu item enters a download mode:
 * it switches to an OSM layer, turns the camera north-up and hides the controls, while
 * onCameraChange keeps a size estimate current. Start and cancel both leave that mode through
 * exitFullscreenMode. Start also launches MapTileDownloadService for the visible area.
 */
package com.dradatro.android.fragments.maps.googlev2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.HistoryDetailActivity;
import com.dradatro.android.activities.RouteDetailActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.PackageUtils;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.fragments.maps.BaseMapFragment;
import com.dradatro.android.fragments.maps.DetailMapFragment;
import com.dradatro.android.layout.MapDownloadView;
import com.dradatro.android.maps.GoogleV2ColoredTraceOverlay;
import com.dradatro.android.maps.GoogleV2OsmTileProvider;
import com.dradatro.android.maps.GoogleV2PolylineTraceOverlay;
import com.dradatro.android.maps.MapTileUtils;
import com.dradatro.android.maps.TraceOverlay;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.service.MapTileDownloadService;
import com.dradatro.android.util.DradatroConstants.DradatroMapTypeEntry;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.util.HashMap;

/**
 * Implements OnCameraChangeListener so that zoom and pan changes can update the trace and the
 * download views. The listener is only registered between onResume and onPause.
 */
public class GoogleV2DetailMapFragment extends DetailMapFragment implements GoogleMap.OnCameraChangeListener 
{

    /**
     * Holds only the layer types that the configuration lists. initViews empties it, and each
     * onCreateOptionsMenu call clears and refills it.
     */
    private final HashMap<Integer, MenuItem> menuItemsByMapType = new HashMap<Integer, MenuItem>();
    /**
     * The colored trace is the primary overlay and is cleared whenever the zoom level changes. The
     * polyline trace is the secondary overlay.
     */
    private TraceOverlay mColoredTrace, mPolylineTrace;

    public static GoogleV2DetailMapFragment newInstance()
    {
        return new GoogleV2DetailMapFragment();
    }

    @Override
    public void onAttach(final Activity activity) 
    {
        super.onAttach(activity);        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Without this call, neither onCreateOptionsMenu nor onOptionsItemSelected is invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {
        inflater.inflate(R.menu.menu_map_fullscreen, menu);
        super.onCreateOptionsMenu(menu, inflater);
        
        // download menu item, shown only if the configuration enables it
        this.downloadMenuItem = menu.findItem(R.id.menu_map_fullscreen_download);
        this.downloadMenuItem.setVisible(((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isMapTileDownloadEnabled());

        // get map entries from configuration
        this.layersMenuItem = menu.findItem(R.id.menu_map_fullscreen_layers);
        DradatroMapTypeEntry[] mapEntries = ((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).getMapTypeEntries();
        // Clearing the map first stops items of an earlier inflated menu from surviving when the
        // menu is built again.
        menuItemsByMapType.clear();
        // Only the five known entries get a menu item. Any other configured entry is skipped, and
        // layer items for unconfigured types never enter the map, so updateLayerMenuItems leaves
        // them alone.
        for (DradatroMapTypeEntry mapTypeEntry : mapEntries)
        {
            if (mapTypeEntry == DradatroMapTypeEntry.GOOGLE_MAP)
            {
                menuItemsByMapType.put(mapTypeEntry.getTypeId(), menu.findItem(R.id.menu_map_fullscreen_layers_google_map));
            }
            else if (mapTypeEntry == DradatroMapTypeEntry.GOOGLE_SATELLITE)
            {
                menuItemsByMapType.put(mapTypeEntry.getTypeId(), menu.findItem(R.id.menu_map_fullscreen_layers_google_satellite));
            }
            else if (mapTypeEntry == DradatroMapTypeEntry.GOOGLE_TERRAIN)
            {
                menuItemsByMapType.put(mapTypeEntry.getTypeId(), menu.findItem(R.id.menu_map_fullscreen_layers_google_terrain));
            }
            else if (mapTypeEntry == DradatroMapTypeEntry.OSM_OPENCYCLEMAP)
            {
                menuItemsByMapType.put(mapTypeEntry.getTypeId(), menu.findItem(R.id.menu_map_fullscreen_layers_osm_cyclemap));
            }
            else if (mapTypeEntry == DradatroMapTypeEntry.OSM_MAPNIK)
            {
                menuItemsByMapType.put(mapTypeEntry.getTypeId(), menu.findItem(R.id.menu_map_fullscreen_layers_osm_mapnik));
            }
        }
        
        final int mapLayer = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.get();
        // Hides the item of the stored layer so that the menu offers only the other layers. The
        // lookup finds an item only if the stored id belongs to a configured type.
        updateLayerMenuItems(menuItemsByMapType.get(mapLayer));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        // Re-applies the persisted layer so that the map type or OSM overlay matches the stored
        // setting. It is skipped while no map exists.
        if (this.googleMap != null)
        {
        	final int mapLayerTypeId = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.get();
        	applyMapLayer(DradatroMapTypeEntry.fromTypeId(mapLayerTypeId));
        }
    }

    @Override
    protected final int getLayoutResId()
    {
        return R.layout.fragment_map_google_v2;
    }

    @Override
    protected final void initViews(View view, Bundle savedInstanceState) 
    {
        this.rootView = view;
        mapView = (MapView) view.findViewById(R.id.map);
        // A MapView needs the host's lifecycle calls forwarded to it. This is onCreate; onResume,
        // onPause, onDestroyView and onLowMemory forward the rest below.
        mapView.onCreate(savedInstanceState);
        // Initialises the Maps library so that factories such as CameraUpdateFactory can be used
        // before the map is shown.
        MapsInitializer.initialize(getActivity());
        googleMap = mapView.getMap();
        // The map starts with every gesture off. setMapLocked and download mode change this later.
        googleMap.getUiSettings().setAllGesturesEnabled(false);

        // Converts dp to pixels for the screen density. For example, at density 2.0, 7.5 dp gives
        // 15 px and 5 dp gives 10 px; the cast truncates any fraction.
        int coloredTraceWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.5f, getActivity().getResources().getDisplayMetrics());
        int polylineTraceWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getActivity().getResources().getDisplayMetrics());
        mColoredTrace = new GoogleV2ColoredTraceOverlay(getActivity(), googleMap, 0xee1face2, coloredTraceWidth, 1);
        mPolylineTrace = new GoogleV2PolylineTraceOverlay(getActivity(), googleMap, 0x77ff0000, polylineTraceWidth, 0.71f, false, false);
        
        mColorLegend = view.findViewById(R.id.map_ll_color_legend);
        mMapActions = view.findViewById(R.id.map_actions);
        mapParameters = view.findViewById(R.id.map_parameters);
        
        this.downloadWindow = (MapDownloadView)view.findViewById(R.id.fragment_map_google_v2_map_download_window);
        this.downloadActions = view.findViewById(R.id.fragment_map_google_v2_map_download_actions);
        this.downloadInfo = (TextView)view.findViewById(R.id.fragment_map_google_v2_map_download_info);
        this.cancelButton = (Button)view.findViewById(R.id.fragment_map_google_v2_map_download_cancel);
        this.startButton = (Button)view.findViewById(R.id.fragment_map_google_v2_map_download_start);
        
        // Cancel leaves download mode without starting anything.
        this.cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				exitFullscreenMode();
			}
		});
        
        this.startButton.setOnClickListener(new View.OnClickListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v)
			{
				// Only one download runs at a time. If the service is already running, a toast is
				// shown and the screen stays in download mode.
				if (PackageUtils.isServiceRunning(getActivity(), MapTileDownloadService.class))
				{
					Toast.makeText(getActivity(), R.string.map_tile_downloader_already_running, Toast.LENGTH_SHORT).show();
				}
				else
				{
					// get lat/lon parameters
					LatLngBounds bounds = GoogleV2DetailMapFragment.this.googleMap.getProjection().getVisibleRegion().latLngBounds;
					GpsCoordinate tlCoordinate = new GpsCoordinate();
					GpsCoordinate brCoordinate = new GpsCoordinate();
					// Splits the visible box into top-left and bottom-right corners, written into
					// the two coordinate objects passed in.
					MapTileUtils.boundsToCoordinates(bounds, tlCoordinate, brCoordinate);
					
					// create download intent
					Intent mapDownloadIntent = new Intent(getActivity(), MapTileDownloadService.class);
					mapDownloadIntent.putExtra("bottomRightLat", brCoordinate.getLatitude());
					mapDownloadIntent.putExtra("bottomRightLon", brCoordinate.getLongitude());
					mapDownloadIntent.putExtra("topLeftLat", tlCoordinate.getLatitude());
					mapDownloadIntent.putExtra("topLeftLon", tlCoordinate.getLongitude());
					// Sends the current layer id. Download mode has already switched to an OSM
					// layer by this point, and the layers menu is hidden while it is open.
					mapDownloadIntent.putExtra("mapType", DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.get());
					getActivity().startService(mapDownloadIntent);
					
					exitFullscreenMode();
				}
			}
		});

        // Empties the layer item map for the new views; onCreateOptionsMenu fills it again.
        menuItemsByMapType.clear();
    }

    @Override
    public void onPause() 
    {
        // The listener is detached before the MapView pauses so that no camera callbacks reach the
        // download views while paused. onResume reattaches it only after the MapView has resumed.
        googleMap.setOnCameraChangeListener(null);
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() 
    {
        super.onResume();
        mapView.onResume();
        googleMap.setOnCameraChangeListener(this);
    }

    @Override
    public void onDetach() 
    {
        super.onDetach();
    }

    @Override
    public void onDestroyView()
    {
        // Releases the MapView together with the fragment's view; the view is rebuilt in
        // initViews.
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected final TraceOverlay getPrimaryTraceOverlay()
    {
        return mColoredTrace;
    }

    @Override
    protected final TraceOverlay getSecondaryTraceOverlay() 
    {
        return mPolylineTrace;
    }

    @Override
    protected final void setMapType(BaseMapFragment.MapType type)
    {
        // Any other MapType value leaves the current map type unchanged.
        if (type == BaseMapFragment.MapType.Normal)
        {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
        else if (type == BaseMapFragment.MapType.Satellite)
        {
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }
    }

    @Override
    protected final void setMapLocked(boolean enabled)
    {
    	// Locked means every gesture is off; unlocked turns them all back on.
    	this.googleMap.getUiSettings().setAllGesturesEnabled(!enabled);
    }

    @Override
    protected final void refreshMap() 
    {
        float minLat = mColoredTrace.getTraceWidth();
        float maxLat = mColoredTrace.getProgress();
        float minLon = mColoredTrace.getAlpha();
        float maxLon = mColoredTrace.getOffset();
        moveCameraToBounds(new LatLngBounds(new LatLng(minLat, minLon), new LatLng(maxLat, maxLon)));
    }

    @Override
    protected final void updateMapOverlays() 
    {
        float minLat = mPolylineTrace.getTraceWidth();
        float maxLat = mPolylineTrace.getProgress();
        float minLon = mPolylineTrace.getAlpha();
        float maxLon = mPolylineTrace.getOffset();
        moveCameraToBounds(new LatLngBounds(new LatLng(minLat, minLon), new LatLng(maxLat, maxLon)));
    }

    @Override
    protected final void clearMap() 
    {
        mColoredTrace.clearTrace();
        mPolylineTrace.clearTrace();
    }

    @Override
    protected final void showLocation(Location location) 
    {
    }

    /*
     * Moves the camera to the given bounds; before the first layout it waits until the map view has a size
     */
    private void moveCameraToBounds(final LatLngBounds bounds)
    {
        // Once the first layout is done the map has a size, so the padding-only variant of
        // newLatLngBounds can be used directly.
        if (!this.initialCameraPending)
        {
        	final int mapPadding = GoogleV2MapHelper.getMapPadding(getActivity());
        	
        	this.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, mapPadding));
        }
        else
        {
            // Before the first layout the bounds-only camera update cannot be sized. The move
            // therefore waits for a global layout pass in which the MapView is wider than zero,
            // then uses the variant that takes explicit width and height.
            final ViewTreeObserver viewTreeObserver = mapView.getViewTreeObserver();
            // If the observer is no longer alive, the move is dropped and initialCameraPending
            // stays true.
            if (viewTreeObserver.isAlive())
            {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
                {
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout()
                    {
                        // A layout pass in which the width is still 0 leaves the listener
                        // registered, so it tries again on the next pass.
                        if ((mapView != null) && (mapView.getWidth() > 0))
                        {
                            // remove listener again, according to APIs
                            if (viewTreeObserver.isAlive())
                            {
                                // Before Jelly Bean the removal method had a different name. The
                                // SuppressLint annotation covers the newer call.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                                {
                                    viewTreeObserver.removeGlobalOnLayoutListener(this);
                                }
                                else
                                {
                                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                                }
                            }
		   
                            final int mapPadding = GoogleV2MapHelper.getMapPadding(getActivity());
                            
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, mapView.getWidth(), mapView.getHeight(), mapPadding));

                            // From now on, every camera move takes the direct path above.
                            initialCameraPending = false;
                        }
                    }
                });
            }               
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// When there is no map, the click is consumed so that neither the cases below nor the base
		// class act on it.
		if (this.googleMap == null)
		{
			// do nothing to avoid NPEs
			return true;
		}
		else
		{
			switch (item.getItemId())
			{
				case R.id.menu_map_fullscreen_layers_google_satellite:
				{
					// Each layer case hides the chosen item first, then applies the layer, and
					// applyMapLayer also persists the layer id.
					updateLayerMenuItems(item);
					applyMapLayer(DradatroMapTypeEntry.GOOGLE_SATELLITE);
					return true;
				}
				case R.id.menu_map_fullscreen_layers_google_map:
				{							
					updateLayerMenuItems(item);
					applyMapLayer(DradatroMapTypeEntry.GOOGLE_MAP);
					return true;
				}
				case R.id.menu_map_fullscreen_layers_google_terrain:
				{							
					updateLayerMenuItems(item);
					applyMapLayer(DradatroMapTypeEntry.GOOGLE_TERRAIN);
					return true;
				}
				case R.id.menu_map_fullscreen_layers_osm_cyclemap:
				{							
					updateLayerMenuItems(item);
					applyMapLayer(DradatroMapTypeEntry.OSM_OPENCYCLEMAP);
					return true;
				}
				case R.id.menu_map_fullscreen_layers_osm_mapnik:
				{							
					updateLayerMenuItems(item);
					applyMapLayer(DradatroMapTypeEntry.OSM_MAPNIK);
					return true;
				}
				case R.id.menu_map_fullscreen_download:
				{
					// get current map type id
					final int mapTypeId = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.get();
					
					// switch to osm based map layer if not already using one
					if ((mapTypeId != DradatroMapTypeEntry.OSM_MAPNIK.getTypeId())
							&& (mapTypeId != DradatroMapTypeEntry.OSM_OPENCYCLEMAP.getTypeId()))
					{
						// Re-enters this method with the item registered for the cyclemap type.
						// That case persists and shows the OSM cycle layer and updates the layer
						// items.
						onOptionsItemSelected(this.menuItemsByMapType.get(DradatroMapTypeEntry.OSM_OPENCYCLEMAP.getTypeId()));
					}
					
					// set orientation to north
					final CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
						new CameraPosition
						.Builder(GoogleV2DetailMapFragment.this.googleMap.getCameraPosition())
							.bearing(0)
							.tilt(0)
							.build());
					
					// hide controls
					mColorLegend.setVisibility(View.GONE);
					mMapActions.setVisibility(View.GONE);
					
					// relinquish control of map scrolling
					final FragmentActivity activity = this.getActivity();
					// Sets the lock flag on the two known detail activities; any other host
					// activity is left unchanged. exitFullscreenMode reads and clears this flag.
					if (activity instanceof RouteDetailActivity)
					{
						// lock map scrolling
						if (!((RouteDetailActivity)activity).isMapLocked())
						{
							((RouteDetailActivity)activity).setMapLocked(true);
						}
					}
					else if (activity instanceof HistoryDetailActivity)
					{
						// lock map scrolling
						if (!((HistoryDetailActivity)activity).isMapLocked())
						{
							((HistoryDetailActivity)activity).setMapLocked(true);
						}
						
						// also hide layer toggle buttons when viewing history
						this.mapParameters.setVisibility(View.INVISIBLE);						
					}

					// All gestures are turned off first, and then only scroll and zoom are turned
					// back on. The user can pan and zoom the area to download but cannot rotate or
					// tilt it away from north-up.
					this.googleMap.animateCamera(cameraUpdate);
					this.googleMap.getUiSettings().setAllGesturesEnabled(false);
					this.googleMap.getUiSettings().setZoomControlsEnabled(false);
					this.googleMap.getUiSettings().setScrollGesturesEnabled(true);
					this.googleMap.getUiSettings().setZoomGesturesEnabled(true);
					// Both menu items stay hidden during download mode; exitFullscreenMode shows
					// them again.
					this.downloadMenuItem.setVisible(false);
					this.layersMenuItem.setVisible(false);
					
					// show download layout
					this.downloadWindow.setVisibility(View.VISIBLE);
					this.downloadActions.setVisibility(View.VISIBLE);
					this.downloadInfo.setVisibility(View.VISIBLE);
					
					// Fills in the estimate for the current view straight away. Later estimates
					// come from onCameraChange.
					this.updateDownloadSizeInfo();
					return true;
				}
				default:
					// Any other item is handled by the base class.
					return super.onOptionsItemSelected(item);
			}
		}
	}

    private void applyMapLayer(DradatroMapTypeEntry mapTypeEntry)
    {
    	// Does nothing without a map, so the setting is not stored either.
    	if (this.googleMap != null)
    	{
    		// store selected map layer in persistent settings
            DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.set(mapTypeEntry.getTypeId());
            
            // clean up old tileoverlay
            if (this.tileOverlay != null)
            {
                // delete old overlay
                this.tileOverlay.remove();
                this.tileOverlay = null;
            }
            
    		switch (mapTypeEntry)
    		{
    			case GOOGLE_SATELLITE:
    			{
    				this.googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
    				break;
    			}
    			case GOOGLE_MAP:
    			{
    				this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    				break;
    			}
    			case GOOGLE_TERRAIN:
    			{
    				this.googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
    				break;
    			}
    			case OSM_OPENCYCLEMAP:
    			{
    				// The base map is set to none so that only the OSM tiles show under the
    				// traces.
    				this.googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
                    this.tileOverlay = this.googleMap.addTileOverlay(
                    		this.createTileOverlayOptions(DradatroMapTypeEntry.OSM_OPENCYCLEMAP));
    				break;
    			}
    			case OSM_MAPNIK:
    			{
    				this.googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
                    this.tileOverlay = this.googleMap.addTileOverlay(
                    		this.createTileOverlayOptions(DradatroMapTypeEntry.OSM_MAPNIK));
    				break;
    			}
    		}
    	}
    }

    private TileOverlayOptions createTileOverlayOptions(DradatroMapTypeEntry mapType)
    {
        // Besides building the options, this method also sets the map type to none as a side
        // effect.
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
        
        // set overlay visible
        tileOverlayOptions.visible(true);
        
        // create and set the OSM tile provider
        tileOverlayOptions.tileProvider(
        	new GoogleV2OsmTileProvider(this.rootView.getContext(), mapType));
        
        // z-index of the tile layer
        tileOverlayOptions.zIndex(0.5f); 
        
        // hide default map
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
        
        return tileOverlayOptions;
    }

    /**
     * Reverses what the download menu item set up: controls, gestures, menu items and the download
     * views. Both the cancel and start buttons call it.
     */
    final void exitFullscreenMode() 
    {
    	// show controls etc.
    	mColorLegend.setVisibility(View.VISIBLE);
    	mMapActions.setVisibility(View.VISIBLE);
    	
    	// reactive handling of map scrolling
		final FragmentActivity activity = this.getActivity();
		// When the activity reports its map locked, the activity's own lock click handler is
		// called. The flag is then cleared in either case.
		if (activity instanceof RouteDetailActivity)
		{
			// unlock map scrolling
			if (!((RouteDetailActivity)activity).isMapLocked())
			{
				this.googleMap.getUiSettings().setAllGesturesEnabled(true);
			}
			else
			{
				((RouteDetailActivity)activity).onMapLockClick(null);
			}
			
			((RouteDetailActivity)activity).setMapLocked(false);
		}
		else if (activity instanceof HistoryDetailActivity)
		{
			// unlock map scrolling
			if (!((HistoryDetailActivity)activity).isMapLocked())
			{
				this.googleMap.getUiSettings().setAllGesturesEnabled(true);
			}
			else
			{
				((HistoryDetailActivity)activity).onMapLockClick(null);
			}
			
			((HistoryDetailActivity)activity).setMapLocked(false);
			// also restore layer toggle buttons in history activity
			this.mapParameters.setVisibility(View.VISIBLE);
		}
		
		// turn back on layer menuitems
		this.googleMap.getUiSettings().setAllGesturesEnabled(false);
		// Zoom controls and both menu items come back for normal viewing.
		this.googleMap.getUiSettings().setZoomControlsEnabled(true);
		this.downloadMenuItem.setVisible(true);
		this.layersMenuItem.setVisible(true);
		
		// disable all download layout elements
		this.downloadWindow.setVisibility(View.GONE);
		this.downloadActions.setVisibility(View.GONE);
		this.downloadInfo.setVisibility(View.GONE);
	}

	private void updateDownloadSizeInfo()
	{
		// getString and the projection are only used while the fragment is attached to an
		// activity.
		if (this.getActivity() != null)
		{
			LatLngBounds mapBounds = this.googleMap.getProjection().getVisibleRegion().latLngBounds;
			
			// retrieve current map bounds and update bounds based text
			GpsCoordinate tileCoordinate1 = new GpsCoordinate();
			GpsCoordinate tileCoordinate2 = new GpsCoordinate();
			MapTileUtils.boundsToCoordinates(mapBounds, tileCoordinate1, tileCoordinate2);
			
			// calculate the areas or tiles to download
			int mapTileKbSize = MapTileUtils.countTilesInArea(tileCoordinate1, tileCoordinate2, null);
			
			// set info text
			StringBuilder infoText = new StringBuilder();
			infoText.append(this.getString(R.string.estimated_size));
			infoText.append(": ");
			// For example, 3000 gives 3000 / 1024 = 2, shown as "2 MB". 500 gives 0, so "< 1" is
			// shown instead.
			infoText.append(mapTileKbSize / 1024 > 0 ? mapTileKbSize / 1024 : "< 1");
			infoText.append(" ");
			infoText.append(this.getString(R.string.megabytes_short));
			this.downloadInfo.setText(infoText.toString());
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPos)
	{
		// if the zoom level has changed, clear the colored trace
		if (cameraPos.zoom != this.lastZoom)
		{
			this.mColoredTrace.clearTrace();
			this.lastZoom = cameraPos.zoom;
		}
		
		// Zooming out below 10 marks the area too big: start is disabled, the frame turns red and
		// the estimate is skipped. For example, zoom 9.5 marks it too big, 10.0 keeps it that way
		// through the last branch, and 10.2 restores the normal state and recomputes the estimate.
		if (!this.areaTooBig && (cameraPos.zoom < 10.0f))
		{			
			// disable download start if user is zoomed too far out
			this.areaTooBig = true;
			this.startButton.setEnabled(false);
			this.startButton.setVisibility(View.INVISIBLE);
			this.downloadWindow.setFrameBorderColor(Color.RED);
			this.downloadInfo.setText(this.getString(R.string.map_area_too_big));
			this.downloadInfo.setBackgroundColor(Color.RED);
			return;
		}
		else if (this.areaTooBig && (cameraPos.zoom > 10f))
		{
			// enable download start if zoom level is good again
			this.areaTooBig = false;
			this.startButton.setEnabled(true);
			this.downloadWindow.setFrameBorderColor(this.getResources().getColor(R.color.maps_frame));
			this.downloadInfo.setBackgroundColor(Color.WHITE);
			this.startButton.setVisibility(View.VISIBLE);
		}
		else if (this.areaTooBig)
		{
			// the area is still too big, so there is nothing to update
			return;
		}

		// update size info
		this.updateDownloadSizeInfo();
	}
	
    /**
     * Shows every registered layer item and then hides the selected one, so the caller must pass a
     * non-null item.
     */
    private void updateLayerMenuItems(MenuItem selectedMenuItem)
    {
        for (MenuItem menuItem : this.menuItemsByMapType.values())
        {
            menuItem.setVisible(true);
        }
        
        selectedMenuItem.setVisible(false);
    }

    private TileOverlay tileOverlay;
    MapView mapView;
    GoogleMap googleMap;
    /**
     * Stays true until the first deferred camera move succeeds in moveCameraToBounds.
     */
    boolean initialCameraPending = true;
    private MenuItem downloadMenuItem, layersMenuItem;
    private MapDownloadView downloadWindow;
    private View downloadActions;
    private TextView downloadInfo;
    private Button cancelButton, startButton;
    private View rootView, mColorLegend, mMapActions, mapParameters;
    /**
     * Zoom level seen at the last camera change, used to detect zoom changes.
     */
    private float lastZoom = 0f;
    /**
     * True while the camera zoom is below 10 in download mode. It is reset only once the zoom
     * rises above 10.
     */
    private boolean areaTooBig;
	
}
