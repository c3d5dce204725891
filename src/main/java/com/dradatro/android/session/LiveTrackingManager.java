/*
 * Records a live-tracking session and streams it to a server while it runs. Sensor events fill
 * in-memory buffers of GPS points, heart-rate samples (at least about five seconds apart) and
 * geotagged photos. `uploadPendingData` sends the part of each buffer that has not yet been sent,
 * sampled down to the server's location limit, and removes those items once the server confirms.
 * `startSession` opens the server session first, with up to three attempts. `stopSession` sends
 * what is left and clears everything. Cheering messages in upload responses are played from a
 * local file, or downloaded first through a Handler, and a live session can be announced on
 * Twitter.
 */
package com.dradatro.android.session;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBean;
import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBeanResponse;
import at.dradatro.server.comm.resources.data.livetracking.CheeringInfo;
import at.dradatro.server.comm.resources.data.sportsession.LocationUpdateResponse;

import com.dradatro.android.common.preferences.SettingsDefaults;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.common.sharing.twitter.TwitterManager;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.data.GeotaggedPhoto;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.data.SensorData;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.events.geoTaggedPhoto.AddGeoTaggedPhotoEvent;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.voiceFeedback.SessionDataEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.RouteData;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.sensor.heartrate.data.RawHeartRateData;
import com.dradatro.android.settings.LiveTrackingSettings;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.LiveSessionFeedBuilder;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.download.FileDownloadTask;
import com.dradatro.android.util.download.WebserviceRequests;
import com.dradatro.android.webservice.ResponseParser;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.DownloadCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import minezo.binding.Observable;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveTrackingManager {

	private final SettingsDefaults prefs = SettingsProvider.getDefaults();

	/**
	 * -1 means no server session is known. Samples copy this value when they are created, so
	 * samples taken before the start response arrives carry -1.
	 */
	private long sessionId = -1;
	private List<SessionGpsData> gpsData;
	/**
	 * Number of leading `gpsData` entries already handed to an upload. `uploadPendingData` moves
	 * it to the list size when it builds a request, and the success callback lowers it by the
	 * number of entries it removes.
	 */
	private int gpsSentIndex;

	private List<HeartRateDataNew> heartRateData;
	private int heartRateSentIndex;

	private List<GeotaggedPhoto> geotaggedPhotos;
	private int photoSentIndex;

	/**
	 * `isStarted` blocks a second server start request. `isActive` gates buffering and uploads;
	 * `deactivate`/`resume` toggle it without touching the session id.
	 */
	private volatile boolean isActive = false;
	private volatile boolean isStarted = false;
	/**
	 * Counts failed start attempts within one `startSession` call; it is reset to 0 just before
	 * the request is sent.
	 */
	private volatile int retryCount = 0;

	private int sessionType = -1;
	private long sessionStartTime = -1;

	// timestamp used to expire the cached data
	private long lastSyncTime = -1;

	public LiveTrackingManager(Context context) {
		this.sessionId = -1;
		this.isStarted = false;
		this.gpsData = new LinkedList<SessionGpsData>();
		this.heartRateData = new LinkedList<HeartRateDataNew>();
		this.geotaggedPhotos = new LinkedList<GeotaggedPhoto>();
		this.lastHeartRateTimestamp = -1;
		// `Handler()` without a Looper binds to the constructing thread's looper, so this
		// constructor must run on a thread that has one. Cheering downloads are queued there.
		this.cheeringHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg != null && msg.obj != null && msg.obj instanceof CheeringInfo) {
					CheeringInfo cheering = (CheeringInfo) msg.obj;
					FileDownloadTask downloadTask = new FileDownloadTask(context, new CheeringDownloadCallback());
					downloadTask.setUseInternalStorage(true);
					downloadTask.execute(cheering.getUrl());
				}
			}
		};
		// Receives the session id as a boxed Long in `msg.obj` and runs the Twitter post on an
		// AsyncTask. Negative ids are ignored.
		this.twitterHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null && msg.obj instanceof Long) {
					long sessionId = (Long) msg.obj;
					if (sessionId >= 0) {
						new TwitterShareTask(context).execute(sessionId);
					}
				}
			}
		};
	}

	/**
	 * Attaches to an already known server session without any request. Negative ids are ignored,
	 * and the heart-rate throttle restarts so the next sample is kept.
	 */
	public synchronized void activate(long sessionId) {
		if (sessionId < 0) {
			return;
		}
		this.isActive = true;
		this.sessionId = sessionId;
		this.isStarted = true;
		this.lastSyncTime = System.currentTimeMillis();
		this.lastHeartRateTimestamp = -1;
	}

	/**
	 * Asks the server to open a live session. The request carries the cheering setting, an
	 * optional social token, the sport type, the start time and the current route id. The callback
	 * fills `sessionId` and sets `isActive`.
	 */
	public synchronized void startSession(final Context context, int sessionType, long sessionStartTime) {
		if (this.isStarted) {
			LoggerFacade.verbose("LiveTrackingManager", "startSession already called once (sessionStart:" + this.sessionStartTime + ", now: " + System.currentTimeMillis() + ") -> do not start again -> so the server starts only one liveSession");
			return;
		}

		LoggerFacade.warning("LiveTrackingManager", "startSession called, startTime: " + sessionStartTime + ", systemTime " + System.currentTimeMillis());

		this.lastSyncTime = System.currentTimeMillis();
		this.sessionType = sessionType;
		this.sessionStartTime = sessionStartTime;
		this.lastHeartRateTimestamp = -1;

		final LiveTrackingSettings trackingSettings = SettingsManager.getTrackingSettings();

		String socialNetworkToken = null;

		// A social token is sent only if sharing is enabled, the token is non-empty and the
		// "publish_actions" permission is granted; otherwise it stays null.
		if (trackingSettings.liveTrackingShareOnSocialNetworks.get()) {
			socialNetworkToken = SharingManager.getInstance(context).getToken();
			socialNetworkToken = TextUtils.isEmpty(socialNetworkToken) ? null : socialNetworkToken;
			if (socialNetworkToken != null && !SharingManager.getInstance(context).hasPermission("publish_actions")) {
				socialNetworkToken = null;
			}
		}

		final CurrentSessionModel currentSession = CurrentSessionModel.getInstance();
		final String routeId = getValueOrNull(currentSession.sessionState);

		// Set before the asynchronous request, so calls made while it is pending return at the
		// guard above.
		this.isStarted = true;
		this.retryCount = 0;

		final ResponseParser request = WebserviceRequests.createRunSessionStartRequest(trackingSettings.cheeringEnabled.get(), socialNetworkToken, false, null, sessionType, sessionStartTime, routeId);

		Webservice.startLiveSession(request, new WebserviceCallback() {
			@Override
			public void onSuccess(int requestId, Object response) {

				if (response instanceof Long) {
					LoggerFacade.warning("LiveTrackingManager", "successfully started liveSession, systemTime " + System.currentTimeMillis());
					LiveTrackingManager.this.sessionId = (Long) response;
					ContentProviderDataManager.getInstance(context).deleteSessionsForUser(sessionId);
					currentSession.setLastUpdateTime(sessionId);

					if (SettingsManager.getTrackingSettings().liveTrackingShareOnSocialNetworks.get()) {
						// `obtainMessage(-1, sessionId)` puts the autoboxed Long into `msg.obj`,
						// which is what `twitterHandler` checks for.
						twitterHandler.sendMessage(twitterHandler.obtainMessage(-1, sessionId));
					}
				} else {
					LoggerFacade.verbose("LiveTrackingManager", "successfully started liveSession, NO INTEGER!, systemTime " + System.currentTimeMillis());
				}

				// Reached for any successful response, so a non-Long response still activates
				// uploads while `sessionId` keeps its old value.
				LiveTrackingManager.this.isActive = true;
			}

			@Override
			public void onError(int requestId, Exception e, String errorMessage) {
				LegacyLogger.logError("LiveTrackingManager", "error while starting liveSession, systemTime " + System.currentTimeMillis(), e);
				// The first and second errors each resend the same request, and the third gives
				// up. That makes at most three requests per `startSession` call.
				LiveTrackingManager.this.retryCount++;
				if (LiveTrackingManager.this.retryCount < 3) {
					LoggerFacade.error("LiveTrackingManager", "retry count: " + LiveTrackingManager.this.retryCount);
					Webservice.startLiveSession(request, this);
				} else {
					LoggerFacade.error("LiveTrackingManager", "too many retries, starting live session failed");
					LiveTrackingManager.this.isActive = false;
					LiveTrackingManager.this.sessionId = -1;
					LiveTrackingManager.this.isStarted = false;

					// After giving up, the buffers are only dropped if the last sync is older than
					// ten minutes; otherwise they are kept for a later start.
					clearExpiredCache();
				}
			}
		});
	}

	/**
	 * Returns the id of the current route, or null if there is no route model, no route or no id.
	 */
	private String getValueOrNull(final Observable<RouteData> routeData) {
		String rd = null;
		if (routeData != null && routeData.get() != null && routeData.get().getId() != null) {
			rd = routeData.get().getId();
		}
		return rd;
	}

	private void clearExpiredCache() {
		synchronized (this) {
			long currentTime = System.currentTimeMillis();
			// 10 × 60 × 1000 = 600,000 ms. For example, with lastSyncTime 1,000,000 and now
			// 1,700,000, 1,600,000 < 1,700,000, so GPS and heart-rate data are cleared; photos are
			// kept.
			if (this.lastSyncTime + (10 * 60 * 1000) < currentTime) { // last sync older than 10 minutes
				synchronized (this) {
					this.gpsData.clear();
					this.gpsSentIndex = 0;
					this.heartRateData.clear();
					this.heartRateSentIndex = 0;
					this.lastSyncTime = currentTime;
					LoggerFacade.info("dradatro", "Clearing live tracking cache");
				}
			}
		}
	}

	/**
	 * Sends the unsent GPS points and heart rates, each sampled to the location limit, with the
	 * end request. It then resets at once, without waiting for the server's answer.
	 */
	public synchronized void stopSession() {

		final int maxNumberOfLocations = this.prefs.liveTrackingMaxLocations.get();

		final List<SessionGpsData> points = new LinkedList<SessionGpsData>();
		// `subList(from, size)` throws if `from` exceeds the size, so an index past the end sends
		// nothing.
		if (this.gpsSentIndex <= this.gpsData.size()) {
			List<SessionGpsData> tmp = gpsData.subList(this.gpsSentIndex, this.gpsData.size());
			points.addAll(SessionUtils.sampleList(tmp, maxNumberOfLocations));
		}

		final List<HeartRateDataNew> heartRates = new LinkedList<HeartRateDataNew>();
		if (this.heartRateSentIndex <= this.heartRateData.size()) {
			List<HeartRateDataNew> tmp = heartRateData.subList(this.heartRateSentIndex, this.heartRateData.size());
			heartRates.addAll(SessionUtils.sampleList(tmp, maxNumberOfLocations));
		}

		Webservice.endLiveSession(WebserviceRequests.createRunSessionEndRequest(sessionId, points, heartRates, null, null, CurrentSessionModel.getInstance()), this.sessionId, new WebserviceCallback() {

			@Override
			public void onSuccess(int requestId, Object response) {
				LoggerFacade.info("LiveTrackingManager", "successfully stopped liveSession");
			}

			@Override
			public void onError(int requestCode, Exception e, String errorMessage) {
				LegacyLogger.logError("LiveTrackingManager", "error while stopping liveSession", e);
			}
		});
		// Any pending upload callbacks that finish after this find their items gone: `removeAll`
		// returns false and the indexes stay at 0.
		reset();
	}

	/**
	 * Uploads everything buffered since the last call. Without an active session it only tries to
	 * start one, and nothing is uploaded until a later call.
	 */
	public synchronized void uploadPendingData(final Context context) {
		if (!this.isActive) {
			// Only restarts when no session id is known; `startSession` itself returns early if a
			// start is already in progress.
			if (this.sessionId == -1) {
				startSession(context, this.sessionType, this.sessionStartTime);
			}
			return;
		}

		// Returns when there is no new GPS point, so heart rates and photos also wait until at
		// least one new point exists.
		if (gpsData == null || gpsData.isEmpty() || (gpsData.size() <= this.gpsSentIndex) || this.gpsSentIndex < 0) {
			return;
		}

		// both values have to be read before wrapping into sublists
		// to prevent java.util.ConcurrentModificationException
		final int gpsPoints = this.gpsData.size();
		final int numHeartRates = this.heartRateData.size();

		final int maxNumberOfLocations = this.prefs.liveTrackingMaxLocations.get();
		final List<SessionGpsData> points = new LinkedList<SessionGpsData>();
		List<SessionGpsData> tmpPoints = gpsData.subList(this.gpsSentIndex, gpsPoints);
		// Copies a sampled subset into a standalone list, so the request never holds a view into
		// the live buffer.
		points.addAll(SessionUtils.sampleList(tmpPoints, maxNumberOfLocations));

		final List<HeartRateDataNew> heartRates = new LinkedList<HeartRateDataNew>();
		List<HeartRateDataNew> tmpHeartRates = heartRateData.subList(this.heartRateSentIndex, numHeartRates);
		heartRates.addAll(SessionUtils.sampleList(tmpHeartRates, maxNumberOfLocations));

		// The index moves to the snapshot size before the request completes, so the next call
		// starts after this batch even if this one is still in flight.
		this.gpsSentIndex = gpsPoints;
		this.heartRateSentIndex = numHeartRates;

		ResponseParser request = WebserviceRequests.createLocationUpdateRequest(this.sessionId, points, heartRates, null, null, CurrentSessionModel.getInstance());

		Webservice.sendLocationUpdate(request, sessionId, new WebserviceCallback() {
			@Override
			public void onSuccess(int requestId, Object response) {
				if (response instanceof LocationUpdateResponse) {
					LoggerFacade.info("LiveTrackingManager", "updateLocation, onSuccess!, systemTime " + System.currentTimeMillis());

					// handle cheerings
					try {
						LocationUpdateResponse locationUpdateResponse = (LocationUpdateResponse) response;
						handleCheerings(locationUpdateResponse.getCheerings());
					} catch (ClassCastException cce) {
					}

					// The server's answer tunes both the sample limit for the next upload and the
					// update interval.
					prefs.liveTrackingMaxLocations.set(((LocationUpdateResponse) response).getMaxNumberOfLocations());
					prefs.liveTrackingUpdateInterval.set(((LocationUpdateResponse) response).getUpdateInterval());
					synchronized (LiveTrackingManager.this) {
						// remove the sent points, but only if they are still in the list (session not reset)
						if (LiveTrackingManager.this.gpsData.removeAll(points)) {
							LiveTrackingManager.this.gpsSentIndex -= points.size();
						}

						// remove the sent heart rates, but only if they are still in the list (session not reset)
						if (LiveTrackingManager.this.heartRateData.removeAll(heartRates)) {
							LiveTrackingManager.this.heartRateSentIndex -= heartRates.size();
						}
						LiveTrackingManager.this.lastSyncTime = System.currentTimeMillis();
					}
				}
			}

			@Override
			public void onError(int requestId, Exception e, String errorMessage) {
				LoggerFacade.error("LiveTrackingManager", "updateLocation, onError!, systemTime " + System.currentTimeMillis());
				// A failed update does not roll back the sent indexes; the buffers are only
				// cleared once they have gone ten minutes without a sync.
				clearExpiredCache();
			}
		});

		// handle geotaggd photos
		final int photoCount = this.geotaggedPhotos.size();
		// Snapshot of the photos not yet handed to an upload. Each photo is uploaded with its own
		// request and removed when that request succeeds.
		final List<GeotaggedPhoto> photos = new LinkedList<GeotaggedPhoto>();
		photos.addAll(this.geotaggedPhotos.subList(this.photoSentIndex, photoCount));
		this.photoSentIndex = photoCount;
		for (final GeotaggedPhoto photo : photos) {
			final GeotaggedPhotoBean bean = WebserviceRequests.toGeotaggedPhotoBean(photo, sessionId);
			Webservice.uploadGeotaggedPhoto(bean, new WebserviceCallback() {
				@Override
				public void onSuccess(int requestCode, Object response) {
					LoggerFacade.info("LiveTrackingManager", "uploadGeoTaggedPhoto, systemTime " + System.currentTimeMillis());
					if (response instanceof GeotaggedPhotoBeanResponse) {
						final GeotaggedPhotoBeanResponse beanResponse = (GeotaggedPhotoBeanResponse) response;

						// Add assetId to sessionData database
						ContentProviderDataManager.getInstance(context).setSessionIntField(bean.getTimestamp(), beanResponse.getAssetId().intValue());
						// Removal is done under the lock; the index drops only if the photo was
						// still buffered, i.e. no reset happened in between.
						synchronized (LiveTrackingManager.this) {
							if (LiveTrackingManager.this.geotaggedPhotos.remove(photo)) {
								LiveTrackingManager.this.photoSentIndex--;
							}
						}
					}
				}

				@Override
				public void onError(int requestCode, Exception e, String errorMessage) {
					LegacyLogger.logError("LiveTrackingManager", "uploadLocation, uploadGeotaggedPhoto:: onError!", e);
				}
			});
		}
	}

	/**
	 * Stops buffering and uploads but keeps `sessionId`, so `resume` can continue the same
	 * session.
	 */
	public void deactivate() {
		this.isActive = false;
	}

	/**
	 * Reactivates only when a server session id is known.
	 */
	public synchronized void resume() {
		if (this.sessionId != -1) {
			this.isActive = true;
		}
	}

	/**
	 * Timestamp of the last heart-rate sample that was kept. -1 lets the first sample through.
	 */
	private long lastHeartRateTimestamp;

	/**
	 * Appends one sample to a buffer while the session is active. Each sample is stamped with the
	 * model's current duration and distance, and GPS points also with elevation gain and loss.
	 */
	public synchronized void sensorValueReceived(ProcessedSensorEvent<?> event) {
		if (!this.isActive || (event == null) || (event.getSensorData() == null)) {
			return;
		}

		SensorData data = event.getSensorData();

		final CurrentSessionModel currentSession = CurrentSessionModel.getInstance();
		switch (event.getSourceCategory()) {
			case HEART_RATE:
				RawHeartRateData hrData = (RawHeartRateData) data;
				if (hrData.getHeartRate() >= 0) {
					// The gap is rounded to whole seconds. With the last sample at 10,000 ms, a
					// sample at 14,400 gives 4.4 → 4 and is dropped, while one at 14,600 gives 4.6
					// → 5 and is kept.
					final int differenceInSeconds = Math.round(((float) (hrData.getTimestamp() - lastHeartRateTimestamp)) / 1000);
					if (differenceInSeconds >= 5) {
						HeartRateDataNew mHeartRateData = new HeartRateDataNew(hrData.getHeartRate(), hrData.getTimestamp(), currentSession.duration.get().intValue(), currentSession.distance.get().intValue(), sessionId);
						heartRateData.add(mHeartRateData);
						lastHeartRateTimestamp = hrData.getTimestamp();
					}
				}

				break;

			case LOCATION:
				// Location events from sources other than GPS are ignored.
				if (Sensor.SourceType.LOCATION_GPS == event.getSensorType()) {
					LocationData locationData = (LocationData) data;
					SessionGpsData gpsData = new SessionGpsData(locationData.getLocation(), currentSession.duration.get().intValue(), currentSession.distance.get().intValue(), locationData.getTimestamp(),
							currentSession.elevationGainValue.get().intValue(), currentSession.elevationLossValue.get().intValue(), sessionId);
					this.gpsData.add(gpsData);
				}

				break;
		}
	}

	/**
	 * Cancels the live session tracking.
	 */
	private synchronized void reset() {
		// Clears photos as well, unlike `clearExpiredCache`, and drops the session id so that
		// `uploadPendingData` starts a new session.
		this.gpsData.clear();
		this.gpsSentIndex = 0;

		this.heartRateData.clear();
		this.heartRateSentIndex = 0;

		this.geotaggedPhotos.clear();
		this.photoSentIndex = 0;

		this.isActive = false;
		this.sessionId = -1;
		this.isStarted = false;
	}

	private Handler cheeringHandler;

	private void handleCheerings(List<CheeringInfo> cheerings) {
		if (cheerings == null || cheerings.isEmpty()) {
			return;
		}

		for (CheeringInfo cheering : cheerings) {
			// A cheering that is not "audio/mp3" ends the loop, so the cheerings after it are not
			// handled either.
			if (!cheering.getMimeType().equals("audio/mp3")) {
				return;
			}

			if (cheering.getUrl().contains("file://")) {
				String pathName = cheering.getUrl().substring("file://".length());

				LoggerFacade.warning("LiveTrackingManager", "sayCheerings, cheering internal, file: " + pathName);
				SessionDataEvent sessionDataEvent = new SessionDataEvent(pathName);
				EventBus.getDefault().post(sessionDataEvent);
			} else if (cheering.getUrl().contains("http://")) {

				LoggerFacade.warning("LiveTrackingManager", "sayCheerings, cheering external, url: " + cheering.getUrl());
				// Hands the cheering to the handler's thread, where a `FileDownloadTask` fetches
				// it into internal storage.
				Message msg = new Message();
				msg.obj = cheering;
				this.cheeringHandler.sendMessage(msg);

			}
		}
	}

	/**
	 * Turns a finished cheering download into a playback event and deletes the downloaded file
	 * once it has been played.
	 */
	private class CheeringDownloadCallback implements DownloadCallback {

		@Override
		public void onError(int requestId, Exception e, String message) {
			LoggerFacade.error("LiveTrackingManager", "DownloadFile::onError");
		}

		@Override
		public void onSuccess(int requestId, Object response) {
			LoggerFacade.error("LiveTrackingManager", "DownloadFile::onSuccess " + response);
			// The download result is taken to be the local file path.
			final String filePath = (String) response;
			SessionDataEvent sessionDataEvent = new SessionDataEvent(filePath, true);

			sessionDataEvent.setVoiceFeedbackListener(new SessionDataEvent.VoiceFeedbackListener() {
				@Override
				public void onVoiceFeedbackPlayed() {
					LoggerFacade.error("LiveTrackingManager", "DownloadFile::onSuccess::onVoiceFeebackPlayed");
					File audioFile = new File(filePath);
					audioFile.delete();
				}
			});

			EventBus.getDefault().post(sessionDataEvent);
		}

		@Override
		public void updateProgress(int progress) {
		}

		@Override
		public void updateProgress(int progress, int total) {
		}

		@Override
		public void updateStatusText(int resId, String resString) {
		}

	}

	/**
	 * Photos are buffered even while inactive and are sent by the next `uploadPendingData`. Null
	 * events or photos are ignored.
	 */
	public void addGeoTaggedPhoto(final AddGeoTaggedPhotoEvent event) {
		if (event != null && event.getPhoto() != null) {
			LoggerFacade.error("LiveTrackingManager", "addGeoTaggedPhoto: " + event.getPhoto());
			synchronized (this) {
				this.geotaggedPhotos.add(event.getPhoto());
			}
		}
	}

	/**
	 * Created lazily by `TwitterShareTask` and reused for later posts.
	 */
	private TwitterManager twitterClient;
	private Handler twitterHandler;

	private class TwitterShareTask extends AsyncTask<Long, Void, Void> {
		private final Context context;

		public TwitterShareTask(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(Long... sessionIds) {
			return postTwitterStatus(sessionIds);
		}

		/**
		 * Runs on the AsyncTask's background thread. It builds the tweet for the first id and
		 * posts it only if a client exists, is logged in and the status is non-null.
		 */
		protected Void postTwitterStatus(final Long... sessionIds) {
			if (sessionIds == null || (sessionIds.length < 1)) {
				return null;
			}

			// An existing client that is logged out ends the task before any tweet is built.
			if (LiveTrackingManager.this.twitterClient != null && !LiveTrackingManager.this.twitterClient.isLoggedIn()) {
				return null;
			}

			try {

				// Uses the id passed to the task, not the manager's current sessionId field.
				String status = LiveSessionFeedBuilder.buildLiveTrackingTweet(sessionIds[0], context);

				// If the client cannot be created, any Throwable leaves it null, and the status is
				// not posted.
				if (LiveTrackingManager.this.twitterClient == null) {
					try {
						LiveTrackingManager.this.twitterClient = TwitterManager.getInstance(this.context);
					} catch (final Throwable e) {
						LiveTrackingManager.this.twitterClient = null;
						LoggerFacade.fatal("LiveTrackingManager", "failed to create twitter client in order to share live session");
					}
				}

				if (LiveTrackingManager.this.twitterClient != null && LiveTrackingManager.this.twitterClient.isLoggedIn() && status != null) {
					LiveTrackingManager.this.twitterClient.updateStatus(status);
				}
				LoggerFacade.error("LiveTrackingManager", "twitterSharingTask::onPostExec, successfully posted!");
			} catch (final Exception e) {
				LegacyLogger.logError("LiveTrackingManager", "could not post status to twitter or live tracking twitter sharing problem.", e);
			}
			return null;
		}
	}
}
