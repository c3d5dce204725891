/*
 * Runs an automatic slideshow over Street View panoramas: the camera tilts, turns and zooms in
 * timed steps and, after three such steps, jumps to the next of a list of positions. A handler
 * message triggers each step, which asks for the panorama asynchronously, runs animateNext and,
 * for a positive duration, schedules the next message after it; a jump returns zero, and the next
 * step then comes from the panorama change callback. setPositions replaces the list and starts a
 * background task that loads a per-session cache of points and nearby places, from a disk file or
 * the places service. Later steps use that cache for jump targets and for facing a place.
 */
package com.dradatro.android.fragments.bolt;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.google.gson.Gson;
import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.StreetViewCache;
import com.dradatro.android.data.StreetViewCacheItem;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.poi.PoiServiceHelper;
import com.dradatro.android.util.poi.data.NearbyResponse;
import com.dradatro.android.util.poi.data.Result;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class KenBurnsStreetViewFragment extends SupportStreetViewPanoramaFragment implements StreetViewPanorama.OnStreetViewPanoramaChangeListener {

	private static final String TAG = "KenBurnsStreetViewFragment";
	
	private final Random random = new Random();
	
	private View root;

	private Handler handler;

	/**
	 * Chooses the next camera move: 0 follows a link, 1 rotates and zooms slightly, 2 faces a
	 * nearby place or turns at random. It cycles 0, 1, 2 and is not reset by a position jump.
	 */
	private int animationType = 0;
	/**
	 * Counts camera moves since the last jump; once it reaches 3, the next step jumps instead.
	 */
	private int animationCount;

	/**
	 * Indexes both positions and the cache items, so each jump takes it modulo the size of the
	 * list it uses.
	 */
	private int positionIdx = 0;
	private final List<LatLng> positions = new ArrayList<LatLng>();

	/**
	 * Starts true, so the first panorama change starts playback without a call to startPlayback.
	 */
	private boolean playbackEnabled = true;

	/**
	 * Kept so the setting can be applied again once the panorama is ready.
	 */
	private boolean controlsEnabled = false;

	private StreetViewListener streetviewListener;

	private StreetViewPanoramaLocation currentLocation;
	/**
	 * Lets the ready listener hear only about the first change, even one with no panorama.
	 */
	private boolean firstPanoramaLoaded = false;

	private StreetViewCache streetViewCache;
	private LoadStreetViewPlacesTask loadStreetViewPlacesTask;
	
	public static KenBurnsStreetViewFragment newInstance() {
		return new KenBurnsStreetViewFragment();
	}

	public KenBurnsStreetViewFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LoggerFacade.info(TAG, "onCreate");
		
		handler = new Handler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		LoggerFacade.info(TAG, "onDestroy");
		
		handler.removeCallbacksAndMessages(null);

		if (loadStreetViewPlacesTask != null) {
			// Cancelling lets the task stop between points in loadFromNetwork, and AsyncTask then
			// calls onCancelled instead of onPostExecute, so no cache is stored on a destroyed
			// fragment.
			loadStreetViewPlacesTask.cancel(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The change listener is set on every resume, so the position jumps made by animateNext
		// keep restarting the animation.
		getStreetViewPanoramaAsync(new OnStreetViewPanoramaReadyCallback() {
			@Override
			public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
				if (panorama != null) {
					panorama.setOnStreetViewPanoramaChangeListener(KenBurnsStreetViewFragment.this);
				}
			}
		});
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		root = view;

		getStreetViewPanoramaAsync(new OnStreetViewPanoramaReadyCallback() {
			@Override
			public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
				if (panorama != null) {
					panorama.setStreetNamesEnabled(false);
					// Applies a gesture setting chosen before the panorama was ready.
					setControlsEnabled(controlsEnabled);
				}
			}
		});
	}

	@Override
	public void onStreetViewPanoramaChange(StreetViewPanoramaLocation location) {
		if (!firstPanoramaLoaded) {
			firstPanoramaLoaded = true;
			
			// A null location means no panorama exists at the requested position; it is reported
			// as false and otherwise ignored.
			boolean havePanorama = location != null;
			
			// An explicitly set listener wins; the parent fragment is asked only when none was
			// set.
			if (streetviewListener != null) {
				streetviewListener.onStreetViewReady(havePanorama);
			} else if (getParentFragment() instanceof StreetViewListener) {
				((StreetViewListener) getParentFragment()).onStreetViewReady(havePanorama);
			}
		}
		
		if (location == null) {
			return;
		}
		
		currentLocation = location;
		
		if (playbackEnabled) {
			// After a jump, this restarts the animation, because animateNext returned zero and
			// scheduled nothing.
			animationHandler.sendEmptyMessage(0);
		}
	}

	private Handler animationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Messages can still arrive after the fragment is detached; they are dropped.
			if (!isAdded()) {
				return;
			}
			
			getStreetViewPanoramaAsync(new OnStreetViewPanoramaReadyCallback() {
				@Override
				public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
					if (panorama == null) {
						return;
					}

					int duration;
					duration = animateNext(panorama);

					// Clearing pending messages first keeps only one step scheduled, even when
					// startPlayback and a panorama change both sent one.
					removeCallbacksAndMessages(null);

					if (duration > 0) {
						sendEmptyMessageDelayed(0, duration);
					}
				}
			});
		}		
	};


	private int animateNext(StreetViewPanorama panorama) {
		int duration; // duration in millis for the animation
		
		StreetViewPanoramaCamera.Builder builder;
				
		// Example: with two or more positions, three camera moves bring animationCount to 3, so
		// the fourth call jumps and resets it. With one position, the camera keeps moving in place
		// while the count keeps rising.
		if (positions.size() > 1 && animationCount > 0 && animationCount % 3 == 0) {
			animationCount = 0;

			// Once a non-empty cache has loaded, its panorama points replace positions as jump
			// targets.
			if (streetViewCache != null && !streetViewCache.items.isEmpty()) {
				LoggerFacade.info(TAG, "Using streetview cache for points");
				positionIdx = (positionIdx + 1) % streetViewCache.items.size();
				StreetViewCacheItem item = streetViewCache.items.get(positionIdx);
				
				panorama.setPosition(new LatLng(item.panoramaLat, item.panoramaLng));
			} else {
				LoggerFacade.info(TAG, "Not using streetview cache");
				positionIdx = (positionIdx + 1) % positions.size();
				panorama.setPosition(positions.get(positionIdx));
			}
			
			// Zero tells the handler not to schedule a step.
			duration = 0;
		} else {
			// nextInt() may be negative, so the remainder lies in -4999..4999 and the duration in
			// 9001..18999 ms.
			duration = 14000 + (random.nextInt() % 5000);
			
			builder = new StreetViewPanoramaCamera.Builder();
			
			// tilt the camera randomly
			int tilt = Math.min(Math.max(-2, random.nextInt(10) - 2), 7);
			// random.nextInt(10) - 2 already lies in -2..7, so the clamp leaves it unchanged and
			// the tilt stays in that range.
			builder.tilt(tilt);
			
			switch (animationType) {
			// Example without links: a current bearing of 100 gives 150 plus a remainder in
			// -49..49, so 101..199. Any link replaces this with the first link's bearing.
			case 0:
				// look along the first link of the panorama, if there is one
				int bearing = (int) panorama.getPanoramaCamera().bearing + 50 + (random.nextInt() % 50);

				if (currentLocation != null && currentLocation.links.length > 0) {
					bearing = (int) currentLocation.links[0].bearing;
				}

				builder.zoom(0);
				builder.bearing(bearing);				
				break;
			// rot lies in -16..6 degrees. Since nextInt() % 2 is -1, 0 or 1, the zoom is 0, 1 or
			// 2.
			case 1:
				// slight rotate and zoom
				int rot = (random.nextInt() % 12) - 5;				
				
				builder.bearing(panorama.getPanoramaCamera().bearing + rot);
				
				int zoom = (random.nextInt() % 2) + 1;
				builder.zoom(zoom);				
				break;
			case 2:
				// use POI info, if available, random movement otherwise
				int b;
				
				// positionIdx is checked against the item count because it may have been taken
				// modulo positions, whose size can differ.
				if (streetViewCache != null) {
					StreetViewCacheItem cacheItem = null;
					
					if (positionIdx < streetViewCache.items.size()) {
						cacheItem = streetViewCache.items.get(positionIdx);				
					}
					
					if (cacheItem != null && cacheItem.poiLat != null && cacheItem.poiLng != null) {
						LoggerFacade.info(TAG, "Using streetview poi: " + cacheItem.poiName);
						int bearingToPoi = (int) SessionUtils.calculateBearing(cacheItem.panoramaLat, cacheItem.panoramaLng, cacheItem.poiLat, cacheItem.poiLng);
						b = bearingToPoi;
					} else {
						LoggerFacade.info(TAG, "Random movement");
						// The offset from the current bearing lies in -134..44 degrees.
						b = (int) panorama.getPanoramaCamera().bearing + (random.nextInt() % 90) - 45;
					}
				} else {
					LoggerFacade.info(TAG, "Random movement");
					b = (int) panorama.getPanoramaCamera().bearing + (random.nextInt() % 90) - 45;
				}
			
				builder.bearing(b);
				builder.zoom(0);
				
				break;
			}
						
			// The same duration becomes the delay before the next step, so each move runs its full
			// time.
			panorama.animateTo(builder.build(), duration);
						
			animationType = (animationType + 1) % 3;
			
			animationCount++;
		}

		return duration;
	}

	public void setPositions(final int sessionId, final List<LatLng> positions) {
		LoggerFacade.info(TAG, "setPositions");
		
		// Copied into the fragment's own list, so the caller may change its list afterwards.
		this.positions.clear();
		this.positions.addAll(positions);

		getStreetViewPanoramaAsync(new OnStreetViewPanoramaReadyCallback() {
			@Override
			public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
				if (panorama == null) {
					return;
				}
				
				// Dropping the old cache stops the previous session's points from driving jumps
				// until the new task delivers.
				streetViewCache = null;
				
				loadStreetViewPlacesTask = new LoadStreetViewPlacesTask(sessionId, positions);
				loadStreetViewPlacesTask.execute();

				// The list must be non-empty, or get(0) throws. Moving there fires the change
				// callback that starts playback.
				panorama.setPosition(positions.get(0));
			}
		});
	}

	public void setControlsEnabled(final boolean enabled) {
		controlsEnabled = enabled;
		
		getStreetViewPanoramaAsync(new OnStreetViewPanoramaReadyCallback() {
			@Override
			public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
				if (panorama != null) {
					panorama.setZoomGesturesEnabled(enabled);
					panorama.setUserNavigationEnabled(enabled);
					panorama.setPanningGesturesEnabled(enabled);
				}
			}		
		});
	}

	/**
	 * Drops any scheduled step and runs one at once. When detached, only the flag is set, so a
	 * later panorama change starts playback.
	 */
	public void startPlayback() {
		playbackEnabled = true;
		
		if (!isAdded()) {
			return;
		}
		
		animationHandler.removeCallbacksAndMessages(null);
		animationHandler.sendEmptyMessage(0);
	}

	/**
	 * Only pending steps are removed; the cleared flag also keeps panorama changes from restarting
	 * them.
	 */
	public void stopPlayback() {
		playbackEnabled = false;
		
		if (!isAdded()) {
			return;
		}
		
		animationHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Builds one session's cache in the background, from a JSON file named after the session id or
	 * else from a nearby-places query per position, and stores it on the fragment on the main
	 * thread.
	 */
	class LoadStreetViewPlacesTask extends AsyncTask<Void, Void, StreetViewCache> {

		private final int sessionId;
		private final List<LatLng> positions;
		private PoiServiceHelper poiService;
		
		private String cacheDir;

		private boolean poiLoadFailed = false;
		
		public LoadStreetViewPlacesTask(final int sessionId, final List<LatLng> list) {
			this.sessionId = sessionId;
			// A private copy, so a later setPositions cannot change the list being worked through.
			this.positions = new ArrayList<LatLng>(list.size());
			this.positions.addAll(list);

			poiService = new PoiServiceHelper();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Read on the main thread before the background work, because it needs the activity.
			cacheDir = FileUtil.getCacheDirPath(getActivity());
		}
		
		@Override
		protected StreetViewCache doInBackground(Void... params) {			
			Gson gson = new Gson();
			
			// get from disk, if possible
			File file = new File(cacheDir, "streetview_" + sessionId);
			
			StreetViewCache streetViewCache = loadFromDisk(gson, file);
			
			// get from network otherwise
			if (streetViewCache == null && !positions.isEmpty()) {
				StreetViewCache networkCache = loadFromNetwork();
				
				// An empty result, such as the one a cancel leaves, is discarded, so the fragment
				// receives null.
				if (networkCache != null && !networkCache.items.isEmpty()) {
					// When any lookup failed, the result is used but not saved, so a later run for
					// this session queries again instead of reading incomplete places from disk.
					if (!poiLoadFailed) {
						writeToDisk(gson, file, networkCache);
					}
					streetViewCache = networkCache;
				}
			}
			
			return streetViewCache;
		}

		@Override
		protected void onPostExecute(StreetViewCache streetViewCache) {
			KenBurnsStreetViewFragment.this.streetViewCache = streetViewCache;			
		}

		/**
		 * Returns null when the file is missing or cannot be parsed; the reader is closed either
		 * way.
		 */
		private StreetViewCache loadFromDisk(Gson gson, File file) {
			if (file.exists()) {
				FileReader reader = null;
				try {
					reader = new FileReader(file);
					return gson.fromJson(reader, StreetViewCache.class);
				} catch (Exception e) {
					LegacyLogger.error(TAG, "LoadStreetViewPlacesTask, failed to load from cache", e);
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
							LegacyLogger.error(TAG, "LoadStreetViewPlacesTask, failed to close cache file", e);
						}
					}
				}
			} else {
				LoggerFacade.info(TAG, "LoadStreetViewPlacesTask, cache file not found");
			}
			return null;
		}

		private void writeToDisk(Gson gson, File file, StreetViewCache streetViewCache) {
			LoggerFacade.info(TAG, "LoadStreetViewPlacesTask, writeToDisk");
			
			try {			
				String json = gson.toJson(streetViewCache);
				
				FileWriter fileWriter = new FileWriter(file);
				fileWriter.write(json);
				fileWriter.flush();
				fileWriter.close();				
			} catch (IOException e) {
				LegacyLogger.error(TAG, "LoadStreetViewPlacesTask, failed to write to disk", e);
			}
		}
		
		private StreetViewCache loadFromNetwork() {
			LoggerFacade.info(TAG, "LoadStreetViewPlacesTask, loadFromNetwork");
			
			StreetViewCache streetViewCache = new StreetViewCache();
			streetViewCache.createdAt = System.currentTimeMillis();
			streetViewCache.sessionId = this.sessionId;
			
			// One item per position, in order, so item indexes match indexes into positions.
			for (LatLng point : positions) {
				// Cancelling discards the items gathered so far and returns an empty cache.
				if (isCancelled()) {
					LoggerFacade.info(TAG, "LoadStreetViewPlacesTask, cancelled, clear cache");
					streetViewCache = new StreetViewCache();
					break;
				}
				
				StreetViewCacheItem item = new StreetViewCacheItem(point.latitude, point.longitude);
								
				try {
					NearbyResponse response = poiService.nearby(point);
					
					if (response.results != null && !response.results.isEmpty()) {
						LoggerFacade.info(TAG, "POI found");

						// Only the first result is kept; its location is what case 2 of
						// animateNext turns toward.
						Result result = response.results.get(0);
						item.poiLat = result.geometry.location.lat;
						item.poiLng = result.geometry.location.lng;
						item.poiName = result.vicinity;
					} else {
						LoggerFacade.info(TAG, "NO POI found");
					}
					
					streetViewCache.items.add(item);
				} catch (Exception e) {
					LegacyLogger.error(TAG, "LoadStreetViewPlacesTask, failed to load", e);
					// The item is still added, without a place, so indexes stay aligned with
					// positions.
					streetViewCache.items.add(item);
					poiLoadFailed = true;
					continue;
				}
			}
			
			LoggerFacade.info(TAG, "FINISHED");
			
			return streetViewCache;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			
			LoggerFacade.info(TAG, "LoadStreetViewPlacesTask, onCancelled");
		}
	}

	/**
	 * The listener told about the first panorama; without one the parent fragment is asked.
	 */
	public void setStreetviewListener(StreetViewListener listener) {
		this.streetviewListener = listener;
	}

	/**
	 * Receives whether the first panorama change found a panorama; the fragment reports this at
	 * most once per instance.
	 */
	public interface StreetViewListener {
	
		public void onStreetViewReady(boolean success);
		
	}

}
