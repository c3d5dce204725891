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

/**
 * Static factories for the webservice helpers, one per endpoint. Several return null instead of a
 * helper when their input is invalid, so callers must check for null before using the result.
 */
public final class DradatroWebserviceDataWrapper extends WebserviceDataWrapper {
	/**
	 * Copies a session detail view model into post data, and returns null for a null model.
	 * Duration and elevation gain/loss are cut to int with intValue(), so a null boxed value there
	 * throws. Total steps is always sent as null.
	 */
	static PostSportSessionRequestData access$2400(HistoryViewModel.SessionDetailViewModel model) {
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
			data.setTotalSteps(null);
		}
		return data;
	}

	/**
	 * Asks for the GPS, heart-rate, speed and elevation traces, each in trace version 1.
	 */
	static RunSessionDetailRequest access$3300() {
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
	 * Returns null for a null context or a negative session id; zero is accepted. The upload
	 * request is not built here but read from the content provider when the helper builds its
	 * request.
	 */
	public static WebserviceHelper<RunSessionUploadRequest, RunSessionUploadResponse> createRunSessionUploadHelper(final Context context, final int sessionId) {
		return context == null || sessionId < 0 ? null : new DradatroWebserviceDataWrapper$1(context, sessionId);
	}

	public static WebserviceHelper<RunSessionDetailRequest, RunSessionDetailResponse> createRunSessionDetailHelper() {
		return new DradatroWebserviceDataWrapper$2();
	}

	/**
	 * ignoredFlag and ignoredOption are not passed on; false and null go to the helper instead.
	 */
	public static WebserviceHelper<RunSessionStartRequest, Integer> createRunSessionStartHelper(final boolean liveTracking, final String sessionName, boolean ignoredFlag, Boolean ignoredOption, final int sportTypeId, final long startTime, final String sessionNote) {
		return new DradatroWebserviceDataWrapperClosure3(liveTracking, sessionName, false, null, sportTypeId, startTime, sessionNote);
	}

	/**
	 * Returns null for a null context or a negative bound. Zero is accepted for both syncFrom and
	 * syncUntil.
	 */
	public static WebserviceHelper<SyncListRequest, SyncListResponse> createSyncListHelper(final long syncFrom, final long syncUntil, final Context context) {
		return context == null || syncFrom < 0 || syncUntil < 0 ? null : new DradatroWebserviceDataWrapperClosure4(syncFrom, syncUntil, context);
	}

	/**
	 * Returns null for a negative session id.
	 */
	public static WebserviceHelper<LocationUpdateRequest, LocationUpdateResponse> createLocationUpdateHelper(final int sessionId, final List<SessionGpsData> gpsData, final List<HeartRateDataNew> heartRateData, final List<SpeedData> speedData, final List<AltitudeData> altitudeData, final CurrentSessionViewModel currentSessionViewModel) {
		return sessionId < 0 ? null : new DradatroWebserviceDataWrapperClosure6(sessionId, gpsData, heartRateData, speedData, null, currentSessionViewModel);
	}

	public static WebserviceHelper<RunSessionEndRequest, Void> createRunSessionEndHelper(final int sessionId, final List<SessionGpsData> gpsData, final List<HeartRateDataNew> heartRateData, final List<SpeedData> speedData, final List<AltitudeData> altitudeData, final CurrentSessionViewModel currentSessionViewModel) {
		// Returns null for a negative session id.
		return sessionId < 0 ? null : new DradatroWebserviceDataWrapperClosure7(sessionId, gpsData, heartRateData, speedData, null, currentSessionViewModel);
	}

	/**
	 * Session totals are read from the DradatroViewModel singleton's current session, while
	 * average and maximum heart rate and speed come from the currentSessionViewModel argument.
	 * Distance, duration and elevation values are cut to int.
	 */
	public static <T extends LocationUpdateRequest> void fillSessionRequest(T request, int sessionId, List<SessionGpsData> gpsData, List<HeartRateDataNew> heartRateData, List<SpeedData> speedData, List<AltitudeData> altitudeData, CurrentSessionViewModel currentSessionViewModel) {
		CurrentSessionViewModel currentSession = DradatroViewModel.getInstance().getCurrentSessionViewModel();
		request.setCalories(currentSession.calories.get());
		request.setDistance(currentSession.distance.get().intValue());
		request.setDuration(currentSession.duration.get().intValue());
		request.setElevationGain(currentSession.elevationGain.get().intValue());
		request.setElevationLoss(currentSession.elevationLoss.get().intValue());
		request.setSessionId(sessionId);
		request.setPause(currentSession.getPauseTime());
		// The request time and GPS trace are set only when a GPS list is given. The time is the
		// latest point's system timestamp, falling back to the session end time when the list
		// yields no latest point.
		if (gpsData != null) {
			SessionGpsData latestGpsData = DradatroUtils.getLastElement(gpsData);
			if (latestGpsData != null) {
				request.setTime(latestGpsData.getSystemTimestamp());
			} else {
				request.setTime(currentSession.getEndTime());
			}
			GpsTraceData gpsTraceData = new GpsTraceData();
			gpsTraceData.setCount(gpsData.size());
			gpsTraceData.setTrace(DradatroUtils.gpsTraceToString(gpsData));
			gpsTraceData.setVersion(1);
			request.setGpsData(gpsTraceData);
		}
		// Heart-rate and speed data are always attached, at least with avg/max. Count, trace and
		// version are filled in only when the matching list is non-null.
		AvgMaxTraceData avgMaxTraceData = new AvgMaxTraceData();
		avgMaxTraceData.setAvg(currentSessionViewModel.avgHeartRate);
		avgMaxTraceData.setMax(currentSessionViewModel.maxHeartRate);
		if (heartRateData != null) {
			avgMaxTraceData.setCount(heartRateData.size());
			avgMaxTraceData.setTrace(DradatroUtils.heartRateTraceToString(heartRateData));
			avgMaxTraceData.setVersion(1);
		}
		request.setHeartRateData(avgMaxTraceData);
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
	 * A null photo gives a null bean. A photo without a location gets null latitude and longitude.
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
			geotaggedPhotoBean = new GeotaggedPhotoBean(new File(geotaggedPhoto.getFileName()), sessionId, longitude, latitude, geotaggedPhoto.getTimestamp(), geotaggedPhoto.getDistance(), geotaggedPhoto.getDuration(), geotaggedPhoto.getNote(), geotaggedPhoto.getWidth(), geotaggedPhoto.getHeight());
		}
		return geotaggedPhotoBean;
	}

	/**
	 * Photos are looked up by the local session id, but the beans carry the server session id.
	 * Returns null for a null context, a negative local id, or no photos at all. Returns an empty
	 * list when every photo is already uploaded.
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

	public static WebserviceHelper<FacebookPostSportSessionRequest, GplusPostResponse> createFacebookPostHelper(final HistoryViewModel.SessionDetailViewModel sessionDetailViewModel, final boolean metricUnits, final boolean mapBackground) {
		return new DradatroWebserviceDataWrapperClosure9(sessionDetailViewModel, metricUnits, mapBackground);
	}

	public static WebserviceHelper<TwitterPostSportSessionRequest, TwitterPostResponse> createTwitterPostHelper(final HistoryViewModel.SessionDetailViewModel sessionDetailViewModel, final boolean useMetricUnits) {
		return new DradatroWebserviceDataWrapper$10(sessionDetailViewModel, useMetricUnits);
	}

	public static WebserviceHelper<PrivacySettings, Void> createPrivacySettingsHelper(final boolean optedIn) {
		return new DradatroWebserviceDataWrapper$13(optedIn);
	}

	public static WebserviceHelper<RouteSyncRequest, at.dradatro.server.comm.resources.data.routes.SyncListResponse> createRouteSyncHelper() {
		return new DradatroWebserviceDataWrapper$14();
	}

	public static WebserviceHelper<Void, RouteTraceResponse> createRouteTraceHelper() {
		return new DradatroWebserviceDataWrapper$15();
	}

	public static WebserviceHelper<RouteRateRequest, RouteRateResponse> createRouteRateHelper(final int rating) {
		return new DradatroWebserviceDataWrapper$16(rating);
	}

	public static WebserviceHelper<RouteSearchRequest, RouteSearchResponse> createRouteSearchHelper(final Integer sportTypeId, DradatroGeoPoint northWestPoint, DradatroGeoPoint southEastPoint, final Integer distanceMax, final Integer distanceMin, final Integer elevationGainMax, final Integer elevationGainMin, final Integer page, final Integer perPage, final Boolean startPoint, final Boolean throughPoint, final Boolean endPoint, final String junction) {
		final GpsCoordinate gpsCoordinate = new GpsCoordinate();
		// E6 values are degrees times one million, for example 48208176 / 1000000 = 48.208176,
		// within float precision. Both points are dereferenced here, so neither may be null.
		gpsCoordinate.setLatitude(((float) northWestPoint.getLatitudeE6()) / 1000000.0f);
		gpsCoordinate.setLongitude(((float) northWestPoint.getLongitudeE6()) / 1000000.0f);
		final GpsCoordinate gpsCoordinate2 = new GpsCoordinate();
		gpsCoordinate2.setLatitude(((float) southEastPoint.getLatitudeE6()) / 1000000.0f);
		gpsCoordinate2.setLongitude(((float) southEastPoint.getLongitudeE6()) / 1000000.0f);
		return new DradatroWebserviceDataWrapper$17(distanceMax, distanceMin, elevationGainMax, elevationGainMin, endPoint, junction, page, perPage, sportTypeId, startPoint, throughPoint, gpsCoordinate, gpsCoordinate2);
	}

	public static WebserviceHelper<Void, RouteFlagResponse> createRouteFlagHelper() {
		return new DradatroWebserviceDataWrapper$18();
	}

	public static WebserviceHelper<GeolocationSearchRequest, GeolocationSearchResponse> createGeolocationSearchHelper(final String name, final String language) {
		// Country null and maxResults -1 make the helper leave both unset. The language string
		// goes into the helper's stringLocation field.
		return new DradatroWebserviceDataWrapper$20(name, language, null, -1);
	}

	public static WebserviceHelper<PurchaseStoryRunRequest, PurchaseStoryRunResponse> createPurchaseStoryRunHelper(String key, String purchaseToken, String currencyIso, float priceCents, Date createdAt) {
		// The constructor takes createdAt before currencyIso, which is a different order from this
		// method's parameters.
		return new DradatroWebserviceDataWrapperClosure21(key, purchaseToken, createdAt, currencyIso, priceCents);
	}

	// Helpers under the names the older callers use

	public static WebserviceHelper<LoginUserRequest, LoginUserResponse> createLoginHelper(String email, String password) {
		return loginRequest(email, password);
	}

	public static WebserviceHelper<LoginFacebookUserRequest, LoginUserResponse> createFacebookLoginHelper(String accessToken) {
		return loginFacebookUser(accessToken);
	}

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

	public static <T> T fromJson(String json, Class<T> type) {
		return unmarshall(json, type);
	}
}
