/*
 * Turns app-side session, photo, route, social, privacy, geolocation and purchase data into
 * request beans for the dradatro web service, and parses the JSON replies. It does this through
 * static factories that each return a nested helper. A factory stores its arguments in the helper.
 * The helper's request method builds the bean when it is invoked, reading the content provider or
 * the view model singletons at that moment. Its parseResponse turns the reply body into a response
 * bean, an Integer, or null. Live tracking and session end share fillSessionRequest, which merges
 * totals from the DradatroViewModel singleton with the averages and traces passed in. Several
 * factories return null for a null context or a negative id, so callers must check their result.
 */
package com.dradatro.android.net;

import android.content.Context;

import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBean;
import at.dradatro.server.comm.resources.data.auth.LoginFacebookUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.geolocation.GeolocationSearchRequest;
import at.dradatro.server.comm.resources.data.geolocation.GeolocationSearchResponse;
import at.dradatro.server.comm.resources.data.products.trainingplans.PurchaseStoryRunRequest;
import at.dradatro.server.comm.resources.data.products.trainingplans.PurchaseStoryRunResponse;
import at.dradatro.server.comm.resources.data.routes.RouteFlagResponse;
import at.dradatro.server.comm.resources.data.routes.RouteRateRequest;
import at.dradatro.server.comm.resources.data.routes.RouteRateResponse;
import at.dradatro.server.comm.resources.data.routes.RouteSearchRequest;
import at.dradatro.server.comm.resources.data.routes.RouteSearchResponse;
import at.dradatro.server.comm.resources.data.routes.RouteSyncRequest;
import at.dradatro.server.comm.resources.data.routes.RouteTraceResponse;
import at.dradatro.server.comm.resources.data.settings.PrivacySettings;
import at.dradatro.server.comm.resources.data.socialmedia.FacebookPostSportSessionRequest;
import at.dradatro.server.comm.resources.data.socialmedia.GplusPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.PostSportSessionRequestData;
import at.dradatro.server.comm.resources.data.socialmedia.TwitterPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.TwitterPostSportSessionRequest;
import at.dradatro.server.comm.resources.data.sportsession.LocationUpdateResponse;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionStartRequest;
import at.dradatro.server.comm.resources.data.sportsession.SyncListRequest;
import at.dradatro.server.comm.resources.data.sportsession.SyncListResponse;
import at.dradatro.server.comm.resources.data.sportsession.part.AvgMaxTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.AvgMaxTraceDataFloat;
import at.dradatro.server.comm.resources.data.sportsession.part.GpsTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.IncludeTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.TraceData;
import at.dradatro.server.comm.resources.data.sportsession.v2.LocationUpdateRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetailRequest;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionDetailResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionEndRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadRequest;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionUploadResponse;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.GeotaggedPhoto;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.data.DradatroGeoPoint;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.HistoryViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.webservice.WebserviceHelper;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Locale;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.Webservice;

/**
 * Holds only static members. The helpers below implement the raw WebserviceHelper type, so their
 * requests and responses pass as Object, and the factories' generic return types depend on each
 * helper producing the matching classes.
 */
public final class DradatroWebserviceDataWrapper extends WebserviceDataWrapper {
	/**
	 * Copies the finished-session figures from a history detail model into the data shared by the
	 * Facebook and Twitter posts; a null model yields null. Duration and the two elevation values
	 * are narrowed with intValue, so a Float 61.8 becomes 61. Each of those fields must hold a
	 * non-null value, or unboxing throws.
	 */
	static PostSportSessionRequestData createPostSportSessionRequestData(HistoryViewModel.SessionDetailViewModel model) {
		PostSportSessionRequestData data;
		if (model == null) {
			data = null;
		} else {
			data = new PostSportSessionRequestData();
			data.setCalories(model.calories.get());
			data.setDistance(model.distance.get());
			data.setDuration(model.duration.get().intValue());
			data.setElevationGain(model.elevationGain.get().intValue());
			data.setElevationLoss(model.elevationLoss.get().intValue());
			data.setEndTime(model.endTime.get());
			data.setMaxSpeed(model.maxSpeed.get());
			data.setPause(model.pause.get());
			data.setSportTypeId(model.sportType.get());
			data.setStartTime(model.startTime.get());
			// Total steps are sent as null, whatever the model holds.
			data.setTotalSteps(null);
		}
		return data;
	}

	/**
	 * Asks for GPS, heart rate, speed and elevation traces, each as an IncludeTraceData with
	 * include true and version 1, so every detail request is identical.
	 */
	static RunSessionDetailRequest createRunSessionDetailRequest() {
		RunSessionDetailRequest request = new RunSessionDetailRequest();
		request.setIncludeGpsTrace(createIncludeTraceData(true, 1));
		request.setIncludeHeartRateTrace(createIncludeTraceData(true, 1));
		request.setIncludeSpeedTrace(createIncludeTraceData(true, 1));
		request.setIncludeElevationTrace(createIncludeTraceData(true, 1));
		return request;
	}

	// Always requests the trace in version 1; the arguments are not used.
	private static IncludeTraceData createIncludeTraceData(boolean include, int version) {
		IncludeTraceData includeTraceData = new IncludeTraceData();
		includeTraceData.setInclude(true);
		includeTraceData.setVersion(1);
		return includeTraceData;
	}

	/**
	 * Returns null for a null context or a negative session id; 0 is accepted. The upload request
	 * itself is only fetched from the content provider when the helper builds it.
	 */
	public static WebserviceHelper<RunSessionUploadRequest, RunSessionUploadResponse> createRunSessionUploadHelper(final Context context, final int sessionId) {
		return context == null || sessionId < 0 ? null : new RunSessionUploadHelper(context, sessionId);
	}

	public static WebserviceHelper<RunSessionDetailRequest, RunSessionDetailResponse> createRunSessionDetailHelper() {
		return new RunSessionDetailHelper();
	}

	/**
	 * ignoredFlag and ignoredOption are dropped, so the helper gets requestRetry false and
	 * shareOnlyWithFriends null. The other values land in the constructor's fields by position:
	 * liveTracking becomes allowCheering, sessionName becomes fbAccessToken and sessionNote
	 * becomes routeId.
	 */
	public static WebserviceHelper<RunSessionStartRequest, Integer> createRunSessionStartHelper(final boolean liveTracking, final String sessionName, boolean ignoredFlag, Boolean ignoredOption, final int sportTypeId, final long startTime, final String sessionNote) {
		return new RunSessionStartHelper(liveTracking, sessionName, false, null, sportTypeId, startTime, sessionNote);
	}

	/**
	 * Returns null for a null context or a negative bound. The two bounds are not compared with
	 * each other, so a syncFrom later than syncUntil is passed through as given.
	 */
	public static WebserviceHelper<SyncListRequest, SyncListResponse> createSyncListHelper(final long syncFrom, final long syncUntil, final Context context) {
		return context == null || syncFrom < 0 || syncUntil < 0 ? null : new SessionSyncListHelper(syncFrom, syncUntil, context);
	}

	/**
	 * Returns null for a negative session id. The altitude list is replaced by null, so no
	 * altitude trace is ever built for these updates. The other three lists go through
	 * LocationUpdateHelper in the slot order fillSessionRequest expects.
	 */
	public static WebserviceHelper<LocationUpdateRequest, LocationUpdateResponse> createLocationUpdateHelper(final int sessionId, final List<SessionGpsData> gpsData, final List<HeartRateDataNew> heartRateData, final List<SpeedData> speedData, final List<AltitudeData> altitudeData, final CurrentSessionViewModel currentSessionViewModel) {
		return sessionId < 0 ? null : new LocationUpdateHelper(sessionId, gpsData, heartRateData, speedData, null, currentSessionViewModel);
	}

	/**
	 * Same argument handling as createLocationUpdateHelper, but the helper sends a
	 * RunSessionEndRequest and its parseResponse ignores the reply body.
	 */
	public static WebserviceHelper<RunSessionEndRequest, Void> createRunSessionEndHelper(final int sessionId, final List<SessionGpsData> gpsData, final List<HeartRateDataNew> heartRateData, final List<SpeedData> speedData, final List<AltitudeData> altitudeData, final CurrentSessionViewModel currentSessionViewModel) {
		return sessionId < 0 ? null : new RunSessionEndHelper(sessionId, gpsData, heartRateData, speedData, null, currentSessionViewModel);
	}

	/**
	 * Session totals are read from the DradatroViewModel singleton's current session, while
	 * average and maximum heart rate and speed come from the currentSessionViewModel argument.
	 * Distance, duration and elevation values are cut to int.
	 */
	public static <T extends LocationUpdateRequest> void fillSessionRequest(T request, int sessionId, List<SessionGpsData> gpsData, List<HeartRateDataNew> heartRateData, List<SpeedData> speedData, List<AltitudeData> altitudeData, CurrentSessionViewModel currentSessionViewModel) {
		// Both this singleton session and the currentSessionViewModel argument are dereferenced
		// without checks, so neither may be null.
		CurrentSessionViewModel currentSession = DradatroViewModel.getInstance().getCurrentSessionViewModel();
		request.setCalories(currentSession.calories.get());
		// If the session distance holds 1234.9, the request carries 1234.
		request.setDistance(currentSession.distance.get().intValue());
		request.setDuration(currentSession.duration.get().intValue());
		request.setElevationGain(currentSession.elevationGain.get().intValue());
		request.setElevationLoss(currentSession.elevationLoss.get().intValue());
		request.setSessionId(sessionId);
		request.setPause(currentSession.getPauseTime());
		// Without a GPS list, the request gets neither a time nor a GPS trace.
		if (gpsData != null) {
			// The newest sample's system timestamp becomes the request time. If the list yields no
			// last element, the session's end time is used instead.
			SessionGpsData latestGpsData = DradatroUtils.getLastElement(gpsData);
			if (latestGpsData != null) {
				request.setTime(latestGpsData.getSystemTimestamp());
			} else {
				request.setTime(currentSession.getEndTime());
			}
			GpsTraceData gpsTraceData = new GpsTraceData();
			// Count and trace are both taken from the same list, and the trace format version is
			// fixed at 1.
			gpsTraceData.setCount(gpsData.size());
			gpsTraceData.setTrace(DradatroUtils.gpsTraceToString(gpsData));
			gpsTraceData.setVersion(1);
			request.setGpsData(gpsTraceData);
		}
		// Average and maximum heart rate are set even when no samples are given; only count, trace
		// and version depend on the list being non-null.
		AvgMaxTraceData avgMaxTraceData = new AvgMaxTraceData();
		avgMaxTraceData.setAvg(currentSessionViewModel.avgHeartRate);
		avgMaxTraceData.setMax(currentSessionViewModel.maxHeartRate);
		if (heartRateData != null) {
			avgMaxTraceData.setCount(heartRateData.size());
			avgMaxTraceData.setTrace(DradatroUtils.heartRateTraceToString(heartRateData));
			avgMaxTraceData.setVersion(1);
		}
		request.setHeartRateData(avgMaxTraceData);
		// Speed follows the same pattern in float. Its trace string also depends on the current
		// workout type and subtype.
		AvgMaxTraceDataFloat avgMaxTraceDataFloat = new AvgMaxTraceDataFloat();
		avgMaxTraceDataFloat.setAvg(currentSessionViewModel.avgSpeed.get());
		avgMaxTraceDataFloat.setMax(currentSessionViewModel.maxSpeed.get());
		if (speedData != null) {
			avgMaxTraceDataFloat.setCount(speedData.size());
			avgMaxTraceDataFloat.setTrace(DradatroUtils.speedTraceToString(speedData, currentSessionViewModel.workoutType.get(), currentSessionViewModel.workoutSubType.get()));
			avgMaxTraceDataFloat.setVersion(1);
		}
		request.setSpeedData(avgMaxTraceDataFloat);
		// The altitude trace is built but not attached to the request.
		if (altitudeData != null) {
			TraceData traceData = new TraceData();
			traceData.setCount(altitudeData.size());
			traceData.setTrace(DradatroUtils.altitudeTraceToString(altitudeData));
			traceData.setVersion(1);
		}
	}

	/**
	 * Maps a stored photo to the upload bean for a given server session; null input gives null. A
	 * photo without a location gets null latitude and longitude rather than zeros.
	 */
	public static GeotaggedPhotoBean toGeotaggedPhotoBean(GeotaggedPhoto geotaggedPhoto, long sessionId) {
		GeotaggedPhotoBean geotaggedPhotoBean = null;
		if (geotaggedPhoto != null) {
			Float longitude;
			Float latitude;
			if (geotaggedPhoto.getLocation() != null) {
				longitude = geotaggedPhoto.getLocation().getLongitude();
				latitude = geotaggedPhoto.getLocation().getLatitude();
			} else {
				latitude = null;
				longitude = null;
			}
			Log.debug("dradatro", "webserviceDataWrapper liveTracking, getGeotaggedPhotoBean: " + geotaggedPhoto);
			// The File is made from the stored file name only; nothing here checks that the file
			// exists.
			geotaggedPhotoBean = new GeotaggedPhotoBean(new File(geotaggedPhoto.getFileName()), sessionId, longitude, latitude, geotaggedPhoto.getTimestamp(), geotaggedPhoto.getDistance(), geotaggedPhoto.getDuration(), geotaggedPhoto.getNote(), geotaggedPhoto.getWidth(), geotaggedPhoto.getHeight());
		}
		return geotaggedPhotoBean;
	}

	/**
	 * Reads the photos stored for a local session and returns beans, tagged with the server
	 * session id, for those not yet uploaded. Returns null for a null context, a negative local id
	 * or no stored photos. If every photo is already uploaded, the result is an empty list, so
	 * callers must handle both cases. Example: three photos, one of them uploaded, give a list of
	 * two.
	 */
	public static List<GeotaggedPhotoBean> loadPendingGeotaggedPhotos(Context context, long localSessionId, long serverSessionId) {
		if (context != null && localSessionId >= 0) {
			List<GeotaggedPhoto> geotaggedPhotos = ContentProviderManager.getInstance(context).getGeotaggedPhotos(localSessionId);
			if (geotaggedPhotos != null && !geotaggedPhotos.isEmpty()) {
				List<GeotaggedPhotoBean> linkedList = new LinkedList<>();
				for (GeotaggedPhoto geotaggedPhoto : geotaggedPhotos) {
					if (!geotaggedPhoto.isUploaded()) {
						linkedList.add(toGeotaggedPhotoBean(geotaggedPhoto, serverSessionId));
					}
				}
				return linkedList;
			}
		}
		return null;
	}

	/**
	 * Does no checks; FacebookPostHelper returns a null request when the session cannot be posted.
	 */
	public static WebserviceHelper<FacebookPostSportSessionRequest, GplusPostResponse> createFacebookPostHelper(final HistoryViewModel.SessionDetailViewModel sessionDetailViewModel, final boolean metricUnits, final boolean mapBackground) {
		return new FacebookPostHelper(sessionDetailViewModel, metricUnits, mapBackground);
	}

	/**
	 * Follows the same rules as the Facebook helper, without the map background option.
	 */
	public static WebserviceHelper<TwitterPostSportSessionRequest, TwitterPostResponse> createTwitterPostHelper(final HistoryViewModel.SessionDetailViewModel sessionDetailViewModel, final boolean useMetricUnits) {
		return new TwitterPostHelper(sessionDetailViewModel, useMetricUnits);
	}

	/**
	 * The reply is ignored, because PrivacySettingsHelper parses every response to null.
	 */
	public static WebserviceHelper<PrivacySettings, Void> createPrivacySettingsHelper(final boolean optedIn) {
		return new PrivacySettingsHelper(optedIn);
	}

	/**
	 * The request carries the routes list update time held in app settings when the helper builds
	 * it.
	 */
	public static WebserviceHelper<RouteSyncRequest, at.dradatro.server.comm.resources.data.routes.SyncListResponse> createRouteSyncHelper() {
		return new RouteSyncHelper();
	}

	/**
	 * Route trace and route flag calls send no request body, because their buildRequest returns
	 * null.
	 */
	public static WebserviceHelper<Void, RouteTraceResponse> createRouteTraceHelper() {
		return new RouteTraceHelper();
	}

	public static WebserviceHelper<RouteRateRequest, RouteRateResponse> createRouteRateHelper(final int rating) {
		return new RouteRateHelper(rating);
	}

	/**
	 * Both corner points must be non-null. Their E6 values are divided by one million in float, so
	 * a latitudeE6 of 48208000 becomes about 48.208 degrees. The other filters are passed on as
	 * nullable boxes, reordered to match the helper's constructor.
	 */
	public static WebserviceHelper<RouteSearchRequest, RouteSearchResponse> createRouteSearchHelper(final Integer sportTypeId, DradatroGeoPoint northWestPoint, DradatroGeoPoint southEastPoint, final Integer distanceMax, final Integer distanceMin, final Integer elevationGainMax, final Integer elevationGainMin, final Integer page, final Integer perPage, final Boolean startPoint, final Boolean throughPoint, final Boolean endPoint, final String junction) {
		final GpsCoordinate northWestCoordinate = new GpsCoordinate();
		northWestCoordinate.setLatitude(((float) northWestPoint.getLatitudeE6()) / 1000000.0f);
		northWestCoordinate.setLongitude(((float) northWestPoint.getLongitudeE6()) / 1000000.0f);
		final GpsCoordinate southEastCoordinate = new GpsCoordinate();
		southEastCoordinate.setLatitude(((float) southEastPoint.getLatitudeE6()) / 1000000.0f);
		southEastCoordinate.setLongitude(((float) southEastPoint.getLongitudeE6()) / 1000000.0f);
		return new RouteSearchHelper(distanceMax, distanceMin, elevationGainMax, elevationGainMin, endPoint, junction, page, perPage, sportTypeId, startPoint, throughPoint, northWestCoordinate, southEastCoordinate);
	}

	public static WebserviceHelper<Void, RouteFlagResponse> createRouteFlagHelper() {
		return new RouteFlagHelper();
	}

	/**
	 * The language reaches the helper's stringLocation field. Country null and maxResults -1 mean
	 * the request carries neither a country nor a result limit.
	 */
	public static WebserviceHelper<GeolocationSearchRequest, GeolocationSearchResponse> createGeolocationSearchHelper(final String name, final String language) {
		return new GeolocationSearchHelper(name, language, null, -1);
	}

	/**
	 * Arguments are reordered for the helper: createdAt becomes the purchase time, and priceCents
	 * is stored and sent unchanged as the price.
	 */
	public static WebserviceHelper<PurchaseStoryRunRequest, PurchaseStoryRunResponse> createPurchaseStoryRunHelper(String key, String purchaseToken, String currencyIso, float priceCents, Date createdAt) {
		return new PurchaseStoryRunHelper(key, purchaseToken, createdAt, currencyIso, priceCents);
	}

	// Helpers under the names the older callers use

	public static WebserviceHelper<LoginUserRequest, LoginUserResponse> createLoginHelper(String email, String password) {
		// Forwards to the inherited loginRequest with the same arguments.
		return loginRequest(email, password);
	}

	public static WebserviceHelper<LoginFacebookUserRequest, LoginUserResponse> createFacebookLoginHelper(String accessToken) {
		return loginFacebookUser(accessToken);
	}

	/**
	 * These aliases forward unchanged, so each returns exactly what the newer factory returns.
	 */
	public static WebserviceHelper<RouteRateRequest, RouteRateResponse> createRateRouteRequest(int rating) {
		return createRouteRateHelper(rating);
	}

	public static WebserviceHelper<Void, RouteTraceResponse> getRouteTraceRequest() {
		return createRouteTraceHelper();
	}

	public static WebserviceHelper<RouteSyncRequest, at.dradatro.server.comm.resources.data.routes.SyncListResponse> getRoutesSyncRequest() {
		return createRouteSyncHelper();
	}

	/**
	 * Parses JSON into a T; null for an empty or malformed body.
	 */
	public static <T> T deserialize(String json, Class<T> type) {
		return unmarshall(json, type);
	}

	/**
	 * Same as deserialize; both forward to the inherited unmarshall.
	 */
	public static <T> T fromJson(String json, Class<T> type) {
		return unmarshall(json, type);
	}

	/**
	 * Parses the reply as a RunSessionUploadResponse. The request is whatever the content provider
	 * assembles for the local session id when buildRequest runs.
	 */
	static final class RunSessionUploadHelper implements WebserviceHelper {
	    final Context context;
	    final int sessionId;

	    RunSessionUploadHelper(Context context, int sessionId) {
	        this.context = context;
	        this.sessionId = sessionId;
	    }

	    @Override
	    public final Object parseResponse(String json) {
	        return DradatroWebserviceDataWrapper.deserialize(json, RunSessionUploadResponse.class);
	    }

	    @Override
	    public final Object buildRequest(Object[] objArr) {
	        return ContentProviderManager.getInstance(this.context).getRunSessionUploadRequest(this.sessionId);
	    }
	}

	static final class RunSessionDetailHelper implements WebserviceHelper {
	    RunSessionDetailHelper() {
	    }

	    @Override
	    public final Object parseResponse(String json) {
	        return DradatroWebserviceDataWrapper.deserialize(json, RunSessionDetailResponse.class);
	    }

	    @Override
	    public final Object buildRequest(Object[] objArr) {
	        return DradatroWebserviceDataWrapper.createRunSessionDetailRequest();
	    }
	}

	/**
	 * Fields are filled by the factory in constructor order; see createRunSessionStartHelper for
	 * which argument reaches which field.
	 */
	static final class RunSessionStartHelper implements WebserviceHelper {
	    final boolean allowCheering;
	    final String fbAccessToken;
	    final boolean requestRetry;
	    final Boolean shareOnlyWithFriends;
	    final int sportTypeId;
	    final long startTime;
	    final String routeId;

	    RunSessionStartHelper(boolean allowCheering, String fbAccessToken, boolean requestRetry, Boolean shareOnlyWithFriends, int sportTypeId, long startTime, String routeId) {
	        this.allowCheering = allowCheering;
	        this.fbAccessToken = fbAccessToken;
	        this.requestRetry = requestRetry;
	        this.shareOnlyWithFriends = shareOnlyWithFriends;
	        this.sportTypeId = sportTypeId;
	        this.startTime = startTime;
	        this.routeId = routeId;
	    }

	    @Override
	    public final Object parseResponse(String json) {
	        // The reply is reduced to its runSessionId, returned as an Integer.
	        return parseRunSessionId(json);
	    }

	    @Override
	    public final Object createRequest(Object[] args) {
	        RunSessionStartRequest request = new RunSessionStartRequest();
	        request.setAllowCheering(this.allowCheering);
	        request.setFbAccessToken(this.fbAccessToken);
	        request.setRequestRetry(this.requestRetry);
	        request.setShareOnlyWithFriends(this.shareOnlyWithFriends);
	        request.setSportTypeId(this.sportTypeId);
	        request.setStartTime(this.startTime);
	        request.setRouteId(this.routeId);
	        // a Boolean passed as first argument overrides the retry flag
	        if(args != null && args.length > 0 && args[0] != null && args[0] instanceof Boolean) {
	            // A call with args holding Boolean.TRUE first sends requestRetry true, even though
	            // the factory stored false. Any other first argument leaves the stored value.
	            request.setRequestRetry(((Boolean)args[0]).booleanValue());
	        }

	        return request;
	    }

	    // returns -1 when the response holds no valid run session id
	    private static Integer parseRunSessionId(String json) {
	        Integer runSessionId;
	        try {
	            // Example: a body of {"runSessionId": 42} gives 42. A body without that key, or
	            // one that is not valid JSON, throws JSONException and gives -1.
	            runSessionId = new JSONObject(json).getInt("runSessionId");
	        } catch (JSONException e) {
	            runSessionId = -1;
	        }
	        return runSessionId;
	    }
	}

	/**
	 * Sends the two date bounds plus the local sync items between them, read from the content
	 * provider when the request is built.
	 */
	static final class SessionSyncListHelper implements WebserviceHelper {
	    final long dateFrom;
	    final long dateTo;
	    final Context context;

	    SessionSyncListHelper(long dateFrom, long dateTo, Context context) {
	        this.dateFrom = dateFrom;
	        this.dateTo = dateTo;
	        this.context = context;
	    }

	    @Override
	    public final Object parseResponse(String json) {
	        return DradatroWebserviceDataWrapper.fromJson(json, SyncListResponse.class);
	    }

	    @Override
	    public final Object createRequest(Object[] args) {
	        SyncListRequest request = new SyncListRequest();
	        request.setDateFrom(this.dateFrom);
	        request.setDateTo(this.dateTo);
	        request.setRunSessions(ContentProviderManager.getInstance(context).getSessionSyncItems(this.dateFrom, this.dateTo));
	        return request;
	    }
	}

	/**
	 * Field names do not match their contents. sessionType holds the session id, and the lists are
	 * stored and forwarded by position. So the constructor's second to fifth slots reach
	 * fillSessionRequest as GPS, heart rate, speed and altitude data.
	 */
	static final class LocationUpdateHelper implements WebserviceHelper {
	    final int sessionType;
	    final List locations;
	    final List altitudes;
	    final List speeds;
	    final List heartRates;
	    final CurrentSessionViewModel sessionViewModel;

	    LocationUpdateHelper(final int sessionType, final List locations, final List altitudes, final List speeds, final List heartRates, final CurrentSessionViewModel currentSessionViewModel) {
	        this.sessionType = sessionType;
	        this.locations = locations;
	        this.altitudes = altitudes;
	        this.speeds = speeds;
	        this.heartRates = heartRates;
	        this.sessionViewModel = currentSessionViewModel;
	    }

	    @Override
	    public final Object parseResponse(final String json) {
	        return DradatroWebserviceDataWrapper.fromJson(json, LocationUpdateResponse.class);
	    }

	    @Override
	    public final Object createRequest(final Object[] array) {
	        final LocationUpdateRequest locationUpdateRequest = new LocationUpdateRequest();
	        // Totals and traces are read when this runs, not when the helper was created, because
	        // fillSessionRequest queries the view model singleton at that point.
	        DradatroWebserviceDataWrapper.fillSessionRequest(locationUpdateRequest, sessionType, locations, altitudes, speeds, heartRates, sessionViewModel);
	        return locationUpdateRequest;
	    }
	}

	/**
	 * Mirrors LocationUpdateHelper, including the positional list handling, but builds a
	 * RunSessionEndRequest.
	 */
	static final class RunSessionEndHelper implements WebserviceHelper {
	    final int sessionType;
	    final List locations;
	    final List altitudes;
	    final List speeds;
	    final List heartRates;
	    final CurrentSessionViewModel sessionViewModel;

	    RunSessionEndHelper(final int sessionType, final List locations, final List altitudes, final List speeds, final List heartRates, final CurrentSessionViewModel currentSessionViewModel) {
	        this.sessionType = sessionType;
	        this.locations = locations;
	        this.altitudes = altitudes;
	        this.speeds = speeds;
	        this.heartRates = heartRates;
	        this.sessionViewModel = currentSessionViewModel;
	    }

	    @Override
	    public final Object parseResponse(final String json) {
	        // The end call's reply is not parsed; callers get null.
	        return null;
	    }

	    @Override
	    public final Object createRequest(final Object[] array) {
	        final RunSessionEndRequest runSessionEndRequest = new RunSessionEndRequest();
	        DradatroWebserviceDataWrapper.fillSessionRequest(runSessionEndRequest, sessionType, locations, altitudes, speeds, heartRates, sessionViewModel);
	        return runSessionEndRequest;
	    }
	}

	/**
	 * Builds a Facebook post request from a history session, or null when the session is offline,
	 * has no server id above 0, or yields no post data.
	 */
	static final class FacebookPostHelper implements WebserviceHelper {
	    final HistoryViewModel.SessionDetailViewModel sessionDetail;
	    final boolean metric;
	    final boolean showMapOnPost;

	    FacebookPostHelper(final HistoryViewModel.SessionDetailViewModel sessionDetail, final boolean metric, final boolean showMapOnPost) {
	        this.sessionDetail = sessionDetail;
	        this.metric = metric;
	        this.showMapOnPost = showMapOnPost;
	    }

	    @Override
	    public final Object parseResponse(final String json) {
	        return DradatroWebserviceDataWrapper.fromJson(json, GplusPostResponse.class);
	    }

	    @Override
	    public final Object createRequest(final Object[] array) {
	        FacebookPostSportSessionRequest facebookPostSportSessionRequest = null;
	        // only sessions already stored on the server can be posted
	        if (sessionDetail != null && sessionDetail.isOnline.get() != 0 && sessionDetail.serverSessionId.get() > 0L) {
	            final FacebookPostSportSessionRequest postRequest = new FacebookPostSportSessionRequest();
	            final PostSportSessionRequestData data = DradatroWebserviceDataWrapper.createPostSportSessionRequestData(sessionDetail);
	            if (data != null) {
	                postRequest.setData(data);
	                // The server session id is narrowed to int with intValue.
	                postRequest.setGlobalSessionId(sessionDetail.serverSessionId.get().intValue());
	                // The language comes from the device default locale, for example "en" on an
	                // English device.
	                postRequest.setLanguage(Locale.getDefault().getLanguage());
	                postRequest.setMetric(metric);
	                postRequest.setShowMapOnPost(showMapOnPost);
	                facebookPostSportSessionRequest = postRequest;
	            }
	        }
	        return facebookPostSportSessionRequest;
	    }
	}

	/**
	 * Builds the same post data as FacebookPostHelper, without the map option. The request object
	 * is created first, but null is returned when the session is offline, has no server id above
	 * 0, or yields no post data.
	 */
	static final class TwitterPostHelper implements WebserviceHelper {
	    final HistoryViewModel.SessionDetailViewModel model;
	    final boolean useMetricUnits;

	    TwitterPostHelper(HistoryViewModel.SessionDetailViewModel sessionDetailViewModel, boolean useMetricUnits) {
	        this.model = sessionDetailViewModel;
	        this.useMetricUnits = useMetricUnits;
	    }

	    @Override
	    public final Object parseResponse(String json) {
	        return DradatroWebserviceDataWrapper.deserialize(json, TwitterPostResponse.class);
	    }

	    @Override
	    public final Object buildRequest(Object[] objArr) {
	        TwitterPostSportSessionRequest twitterPostSportSessionRequest = new TwitterPostSportSessionRequest();
	        // isOnline and serverSessionId are unboxed here, so null values in those fields throw
	        // instead of returning null.
	        if (this.model != null && this.model.isOnline.get().intValue() != 0 && this.model.serverSessionId.get().longValue() > 0) {
	            PostSportSessionRequestData data = DradatroWebserviceDataWrapper.createPostSportSessionRequestData(this.model);
	            if (data == null) {
	                return null;
	            }
	            twitterPostSportSessionRequest.setData(data);
	            twitterPostSportSessionRequest.setGlobalSessionId(this.model.serverSessionId.get().intValue());
	            twitterPostSportSessionRequest.setLanguage(Locale.getDefault().getLanguage());
	            twitterPostSportSessionRequest.setMetric(this.useMetricUnits);
	            return twitterPostSportSessionRequest;
	        }
	        return null;
	    }
	}

	/**
	 * Sends one privacy value chosen by the opt-in flag, 5 when opted in and 30 otherwise, and
	 * parses every reply to null.
	 */
	static final class PrivacySettingsHelper implements WebserviceHelper {
	    final boolean optedIn;

	    PrivacySettingsHelper(boolean optedIn) {
	        this.optedIn = optedIn;
	    }

	    @Override
	    public final Object parseResponse(String json) {
	        return null;
	    }

	    @Override
	    public final Object buildRequest(Object[] objArr) {
	        PrivacySettings privacySettings = new PrivacySettings();
	        privacySettings.setPrivacyCommunityStats(this.optedIn ? 5 : 30);
	        return privacySettings;
	    }
	}

	static final class RouteSyncHelper implements WebserviceHelper {
	    RouteSyncHelper() {
	    }

	    @Override
	    public final Object parseResponse(String json) {
	        return DradatroWebserviceDataWrapper.deserialize(json, at.dradatro.server.comm.resources.data.routes.SyncListResponse.class);
	    }

	    @Override
	    public final Object buildRequest(Object[] objArr) {
	        RouteSyncRequest routeSyncRequest = new RouteSyncRequest();
	        // Reaches the stored value through the singleton's settings chain, so the timestamp is
	        // read again each time a request is built.
	        routeSyncRequest.setRoutesUpdatedAt(DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().routesListUpdatedAt.get());
	        return routeSyncRequest;
	    }
	}

	/**
	 * Returns no request body; only the reply is parsed, as a RouteTraceResponse.
	 */
	static final class RouteTraceHelper implements WebserviceHelper {
	    RouteTraceHelper() {
	    }

	    @Override
	    public final Object parseResponse(String json) {
	        return DradatroWebserviceDataWrapper.deserialize(json, RouteTraceResponse.class);
	    }

	    @Override
	    public final Object buildRequest(Object[] objArr) {
	        return null;
	    }
	}

	/**
	 * The rating is fixed when the helper is created. The user id is read from the ViewModel
	 * singleton's user settings, not DradatroViewModel, at build time and narrowed to int.
	 */
	static final class RouteRateHelper implements WebserviceHelper {
	    final int rating;

	    RouteRateHelper(int rating) {
	        this.rating = rating;
	    }

	    @Override
	    public final Object parseResponse(String json) {
	        return DradatroWebserviceDataWrapper.deserialize(json, RouteRateResponse.class);
	    }

	    @Override
	    public final Object buildRequest(Object[] objArr) {
	        RouteRateRequest routeRateRequest = new RouteRateRequest();
	        routeRateRequest.setRating(this.rating);
	        routeRateRequest.setUserId(ViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get().intValue());
	        return routeRateRequest;
	    }
	}

	/**
	 * Carries the search filters unchanged; any null Integer, Boolean or String filter is passed
	 * into the request as null.
	 */
	static final class RouteSearchHelper implements WebserviceHelper {
	    final GpsCoordinate northWestCoordinate;
	    final GpsCoordinate southEastCoordinate;
	    final Integer distanceMax;
	    final Integer distanceMin;
	    final Integer elevationGainMax;
	    final Integer elevationGainMin;
	    final Boolean endPoint;
	    final String junction;
	    final Integer page;
	    final Integer perPage;
	    final Integer sportTypeId;
	    final Boolean startPoint;
	    final Boolean throughPoint;

	    RouteSearchHelper(Integer distanceMax, Integer distanceMin, Integer elevationGainMax, Integer elevationGainMin, Boolean endPoint, String junction, Integer page, Integer perPage, Integer sportTypeId, Boolean startPoint, Boolean throughPoint, GpsCoordinate northWestCoordinate, GpsCoordinate southEastCoordinate) {
	        this.distanceMax = distanceMax;
	        this.distanceMin = distanceMin;
	        this.elevationGainMax = elevationGainMax;
	        this.elevationGainMin = elevationGainMin;
	        this.endPoint = endPoint;
	        this.junction = junction;
	        this.page = page;
	        this.perPage = perPage;
	        this.sportTypeId = sportTypeId;
	        this.startPoint = startPoint;
	        this.throughPoint = throughPoint;
	        this.northWestCoordinate = northWestCoordinate;
	        this.southEastCoordinate = southEastCoordinate;
	    }

	    @Override
	    public final Object parseResponse(String json) {
	        return DradatroWebserviceDataWrapper.deserialize(json, RouteSearchResponse.class);
	    }

	    @Override
	    public final Object buildRequest(Object[] objArr) {
	        RouteSearchRequest routeSearchRequest = new RouteSearchRequest();
	        routeSearchRequest.setDistanceMax(this.distanceMax);
	        routeSearchRequest.setDistanceMin(this.distanceMin);
	        routeSearchRequest.setElevationGainMax(this.elevationGainMax);
	        routeSearchRequest.setElevationGainMin(this.elevationGainMin);
	        routeSearchRequest.setEndPoint(this.endPoint);
	        routeSearchRequest.setJunction(this.junction);
	        routeSearchRequest.setPage(this.page);
	        routeSearchRequest.setPerPage(this.perPage);
	        routeSearchRequest.setSportTypeId(this.sportTypeId);
	        routeSearchRequest.setStartPoint(this.startPoint);
	        routeSearchRequest.setThroughPoint(this.throughPoint);
	        // Bounds are copied only for non-null corners; the factory always supplies both.
	        if (this.northWestCoordinate != null) {
	            routeSearchRequest.setNwLatitude(this.northWestCoordinate.getLatitude());
	            routeSearchRequest.setNwLongitude(this.northWestCoordinate.getLongitude());
	        }
	        if (this.southEastCoordinate != null) {
	            routeSearchRequest.setSeLatitude(this.southEastCoordinate.getLatitude());
	            routeSearchRequest.setSeLongitude(this.southEastCoordinate.getLongitude());
	        }
	        return routeSearchRequest;
	    }
	}

	/**
	 * Like RouteTraceHelper, it sends no request body and parses the reply as a RouteFlagResponse.
	 */
	static final class RouteFlagHelper implements WebserviceHelper {
	    RouteFlagHelper() {
	    }

	    @Override
	    public final Object parseResponse(String json) {
	        return DradatroWebserviceDataWrapper.deserialize(json, RouteFlagResponse.class);
	    }

	    @Override
	    public final Object buildRequest(Object[] objArr) {
	        return null;
	    }
	}

	/**
	 * The optional country and maxResults are set on the request only when given: country when
	 * non-null, maxResults when above 0.
	 */
	static final class GeolocationSearchHelper implements WebserviceHelper {
	    final String country;
	    final int maxResults;
	    final String name;
	    final String stringLocation;

	    GeolocationSearchHelper(String name, String stringLocation, String country, int maxResults) {
	        this.name = name;
	        this.stringLocation = stringLocation;
	        this.country = country;
	        this.maxResults = maxResults;
	    }

	    @Override
	    public final Object parseResponse(String json) {
	        return DradatroWebserviceDataWrapper.deserialize(json, GeolocationSearchResponse.class);
	    }

	    @Override
	    public final Object buildRequest(Object[] objArr) {
	        GeolocationSearchRequest geolocationSearchRequest = new GeolocationSearchRequest();
	        geolocationSearchRequest.setName(this.name);
	        // stringLocation is sent as the language; the factory puts the caller's language
	        // string here.
	        geolocationSearchRequest.setLanguage(this.stringLocation);
	        if (this.country != null) {
	            geolocationSearchRequest.setCountry(this.country);
	        }
	        if (this.maxResults > 0) {
	            geolocationSearchRequest.setMaxResults(this.maxResults);
	        }
	        return geolocationSearchRequest;
	    }
	}

	/**
	 * Builds a purchase record for a story run key. The timestamp and the verification are both
	 * derived from purchaseTime, and the verification also uses the purchase token.
	 */
	static final class PurchaseStoryRunHelper implements WebserviceHelper {
	   final String storyRunKey;
	   final String purchaseToken;
	   final Date purchaseTime;
	   final String currency;
	   final float price;

	   PurchaseStoryRunHelper(String storyRunKey, String purchaseToken, Date purchaseTime, String currency, float price) {
	      this.storyRunKey = storyRunKey;
	      this.purchaseToken = purchaseToken;
	      this.purchaseTime = purchaseTime;
	      this.currency = currency;
	      this.price = price;
	   }

	   @Override
	   public final Object parseResponse(String json) {
	      return DradatroWebserviceDataWrapper.fromJson(json, PurchaseStoryRunResponse.class);
	   }

	   @Override
	   public final Object createRequest(Object[] args) {
	      PurchaseStoryRunRequest request = new PurchaseStoryRunRequest();
	      request.setStoryRunKey(this.storyRunKey);
	      request.setPurchaseToken(this.purchaseToken);
	      request.setPurchaseTimestamp(Webservice.formatTimestamp(this.purchaseTime));
	      request.setPurchaseVerification(Webservice.createPurchaseVerification(this.purchaseTime, this.purchaseToken));
	      // price and currency are only sent when both are known
	      if(this.currency != null && this.price > 0.0F) {
	         request.setPrice(this.price);
	         request.setCurrency(this.currency);
	      }

	      return request;
	   }
	}
}
