/*
 * Builds the request and response pairs that the webservice layer uses to talk to the server. Each
 * public factory returns a ResponseParser. Its buildRequest assembles a request bean from the
 * values captured when the factory ran, and its parse turns the server's JSON reply into a
 * response bean, mostly through the inherited parseResponse. Values read inside buildRequest, such
 * as settings, the user id or the session singleton, are taken when buildRequest runs, not when
 * the factory is called. Location updates and session ends share fillSessionRequest, which merges
 * session totals with the GPS, heart-rate and speed traces.
 */
package com.dradatro.android.util.download;

import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBean;
import at.dradatro.server.comm.resources.data.geolocation.GeolocationSearchRequest;
import at.dradatro.server.comm.resources.data.geolocation.GeolocationSearchResponse;
import at.dradatro.server.comm.resources.data.products.trainingplans.CategorizedTrainingPlanListRequest;
import at.dradatro.server.comm.resources.data.products.trainingplans.CategorizedTrainingPlanListResponse;
import at.dradatro.server.comm.resources.data.products.trainingplans.PurchaseStoryRunRequest;
import at.dradatro.server.comm.resources.data.products.trainingplans.PurchaseStoryRunResponse;
import at.dradatro.server.comm.resources.data.products.trainingplans.PurchaseTrainingPlanRequest;
import at.dradatro.server.comm.resources.data.products.trainingplans.PurchaseTrainingPlanResponse;
import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingPlanDetailsRequest;
import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingPlanDetailsResponse;
import at.dradatro.server.comm.resources.data.routes.RouteFlagResponse;
import at.dradatro.server.comm.resources.data.routes.RouteRateRequest;
import at.dradatro.server.comm.resources.data.routes.RouteRateResponse;
import at.dradatro.server.comm.resources.data.routes.RouteSearchRequest;
import at.dradatro.server.comm.resources.data.routes.RouteSearchResponse;
import at.dradatro.server.comm.resources.data.routes.RouteSyncRequest;
import at.dradatro.server.comm.resources.data.routes.RouteTraceResponse;
import at.dradatro.server.comm.resources.data.routes.SyncListResponse;
import at.dradatro.server.comm.resources.data.sportsession.LocationUpdateResponse;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionStartRequest;
import at.dradatro.server.comm.resources.data.sportsession.part.AvgMaxTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.AvgMaxTraceDataFloat;
import at.dradatro.server.comm.resources.data.sportsession.part.GpsTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.IncludeTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.TraceData;
import at.dradatro.server.comm.resources.data.sportsession.v2.LocationUpdateRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetailRequest;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionDetailResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionEndRequest;

import com.dradatro.android.common.util.request.ServerRequestFactory;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.GeotaggedPhoto;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.data.DradatroGeoPoint;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.webservice.ResponseParser;
import com.dradatro.android.webservice.Webservice;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static. The parseResponse helper that most parsers call is inherited from
 * ServerRequestFactory.
 */
public final class WebserviceRequests extends ServerRequestFactory {

    /**
     * Any arguments passed to buildRequest are ignored. Each call builds a fresh request that asks
     * for all five traces: GPS, heart rate, speed, elevation and cadence.
     */
    public static ResponseParser<RunSessionDetailRequest, RunSessionDetailResponse> createRunSessionDetailRequest() {
        return new ResponseParser<RunSessionDetailRequest, RunSessionDetailResponse>() {

            @Override
            public RunSessionDetailResponse parse(String data) {
                return parseResponse(data, RunSessionDetailResponse.class);
            }

            @Override
            public RunSessionDetailRequest buildRequest(Object... args) {
                return buildRunSessionDetailRequest();
            }
        };
    }

    /**
     * Each trace flag gets its own IncludeTraceData instance, and every one asks for inclusion in
     * format version 1.
     */
    private static RunSessionDetailRequest buildRunSessionDetailRequest() {
        RunSessionDetailRequest runSessionDetailRequest = new RunSessionDetailRequest();
        runSessionDetailRequest.setIncludeGpsTrace(includeTraceData(true, 1));
        runSessionDetailRequest.setIncludeHeartRateTrace(includeTraceData(true, 1));
        runSessionDetailRequest.setIncludeSpeedTrace(includeTraceData(true, 1));
        runSessionDetailRequest.setIncludeElevationTrace(includeTraceData(true, 1));
        runSessionDetailRequest.setIncludeCadenceTrace(includeTraceData(true, 1));
        return runSessionDetailRequest;
    }

    /**
     * Pairs an include flag with a trace format version in the bean the detail request expects for
     * each trace. The only caller shown passes true and 1.
     */
    private static IncludeTraceData includeTraceData(boolean value, int version) {
        IncludeTraceData data = new IncludeTraceData();
        data.setInclude(value);
        data.setVersion(version);
        return data;
    }

    /**
     * Captures the start parameters. buildRequest copies them into a new RunSessionStartRequest,
     * and parse reads only the new session's id from the reply.
     */
    public static ResponseParser<RunSessionStartRequest, Long> createRunSessionStartRequest(final boolean allowCheering,
                                                                                            final String fbAccessToken,
                                                                                            final boolean requestRetry,
                                                                                            final Boolean shareOnlyWithFriends,
                                                                                            final int sportTypeId,
                                                                                            final long startTime,
                                                                                            final String routeId) {
        return new ResponseParser<RunSessionStartRequest, Long>() {
            @Override
            public Long parse(String data) {
                // A reply that is not a JSON object, or that has no runSessionId convertible to a
                // long, yields -1 instead of an exception. The location-update and end factories
                // return null for any negative id, so -1 stops those follow-up requests.
                try {
                    JSONObject obj = new JSONObject(data);
                    return obj.getLong("runSessionId");
                } catch (JSONException e) {
                    return -1L;
                }
            }

            @Override
            public RunSessionStartRequest buildRequest(Object... args) {
                RunSessionStartRequest request = new RunSessionStartRequest();
                request.setAllowCheering(allowCheering);
                request.setFbAccessToken(fbAccessToken);
                request.setRequestRetry(requestRetry);
                // shareOnlyWithFriends is a boxed Boolean and is passed on unchanged, including
                // null.
                request.setShareOnlyWithFriends(shareOnlyWithFriends);
                request.setSportTypeId(sportTypeId);
                request.setStartTime(startTime);
                request.setRouteId(routeId);

                // an optional Boolean first argument overrides the retry flag
                if (args != null && args.length > 0 && args[0] != null && args[0] instanceof Boolean) {
                    // For example, buildRequest(Boolean.TRUE) sends requestRetry true even when
                    // the factory was given false. A missing, null or non-Boolean first argument
                    // keeps the captured value.
                    request.setRequestRetry((Boolean) args[0]);
                }
                return request;
            }

        };
    }

    public static ResponseParser<LocationUpdateRequest, LocationUpdateResponse> createLocationUpdateRequest(
            final long sessionId, final List<SessionGpsData> track, final List<HeartRateDataNew> heartRateTrack, final List<SpeedData> speedTrack, final List<AltitudeData> altitudeTrack,
            final CurrentSessionModel session) {
        // A negative session id, such as the -1 reported for a failed start, yields null instead
        // of a parser, so callers must check for null. The lists are captured by reference, so
        // elements added before buildRequest runs are included.
        if (sessionId < 0) return null;
        return new ResponseParser<LocationUpdateRequest, LocationUpdateResponse>() {
            @Override
            public LocationUpdateResponse parse(String data) {
                return parseResponse(data, LocationUpdateResponse.class);
            }

            @Override
            public LocationUpdateRequest buildRequest(Object... args) {
                LocationUpdateRequest sessionRequest = new LocationUpdateRequest();
                // The bean is filled at build time, so the totals reflect the session state at
                // that moment rather than at factory creation.
                fillSessionRequest(sessionRequest, sessionId, track, heartRateTrack, speedTrack, altitudeTrack, session);
                return sessionRequest;
            }
        };
    }

    public static ResponseParser<RunSessionEndRequest, Void> createRunSessionEndRequest(final long sessionId,
                                                                                       final List<SessionGpsData> track,
                                                                                       final List<HeartRateDataNew> heartRateTrack,
                                                                                       final List<SpeedData> speedTrack,
                                                                                       final List<AltitudeData> altitudeTrack,
                                                                                       final CurrentSessionModel session) {
        // Uses the same negative-id guard and the same payload as the location update.
        if (sessionId < 0) return null;
        return new ResponseParser<RunSessionEndRequest, Void>() {
            @Override
            public Void parse(String data) {
                // The reply body is not read, so callers always get null as the result.
                return null;
            }

            @Override
            public RunSessionEndRequest buildRequest(Object... args) {
                RunSessionEndRequest sessionRequest = new RunSessionEndRequest();
                fillSessionRequest(sessionRequest, sessionId, track, heartRateTrack, speedTrack, altitudeTrack, session);
                return sessionRequest;
            }
        };
    }

    /**
     * Writes the totals, session id, pause state and trace beans into any LocationUpdateRequest
     * subtype, which lets the update and end requests share one payload. Totals, pause state and
     * the fallback time come from CurrentSessionModel.getInstance(). Heart-rate and speed
     * averages, maxima and workout settings come from the session argument, so that argument must
     * be non-null.
     */
    public static <T extends LocationUpdateRequest> void fillSessionRequest(T sessionRequest, long sessionId, List<SessionGpsData> track,
            List<HeartRateDataNew> heartRateTrack, List<SpeedData> speedTrack, List<AltitudeData> altitudeTrack, CurrentSessionModel session) {

        CurrentSessionModel currentSession = CurrentSessionModel.getInstance();

        // The calories, distance, duration and elevation holders must contain non-null values,
        // since the last four are unboxed with intValue.
        sessionRequest.setCalories(currentSession.calories.get());
        // intValue drops any fractional part, so a distance holding 1234.9 would be sent as 1234.
        sessionRequest.setDistance(currentSession.distance.get().intValue());
        sessionRequest.setDuration(currentSession.duration.get().intValue());
        sessionRequest.setElevationGain(currentSession.elevationGainValue.get().intValue());
        sessionRequest.setElevationLoss(currentSession.elevationLossValue.get().intValue());
        sessionRequest.setSessionId(sessionId);
        sessionRequest.setPause(currentSession.isPaused());

        // Without a GPS track, neither a time nor a GPS bean is set. With one, the time is the
        // system timestamp of its last fix, and the session's current time is used when
        // lastElement returns null.
        if (track != null) {
            SessionGpsData gpsData = SessionUtils.lastElement(track);
            if (gpsData != null) {
                sessionRequest.setTime(gpsData.getSystemTimestamp());
            } else {
                sessionRequest.setTime(currentSession.getCurrentTime());
            }

            GpsTraceData gpsTraceData = new GpsTraceData();
            // Count and trace cover the whole list passed in: a track of 12 fixes sends count 12
            // and all 12 fixes serialised into one string, marked as format version 1.
            gpsTraceData.setCount(track.size());
            gpsTraceData.setTrace(SessionUtils.gpsTraceToString(track));
            gpsTraceData.setVersion(1);
            sessionRequest.setGpsData(gpsTraceData);
        }

        // The heart rate bean is always attached, even without a trace, so the average and maximum
        // are sent on every update.
        AvgMaxTraceData hrTraceData = new AvgMaxTraceData();
        // These come from the session argument, not from the singleton that supplied the totals
        // above.
        hrTraceData.setAvg(session.avgHeartRate);
        hrTraceData.setMax(session.maxHeartRate);

        // Without a heart-rate list, only avg and max are sent. Count, trace and version stay at
        // the bean's defaults.
        if (heartRateTrack != null) {
            hrTraceData.setCount(heartRateTrack.size());
            hrTraceData.setTrace(SessionUtils.heartRateTraceToString(heartRateTrack));
            hrTraceData.setVersion(1);
        }
        sessionRequest.setHeartRateData(hrTraceData);

        // Speed follows the heart-rate pattern: avg and max are set on every call, while count,
        // trace and version are set only when a list is given. avgSpeed and maxSpeed are read
        // through get(), so those holders must exist on the session.
        AvgMaxTraceDataFloat speedTraceData = new AvgMaxTraceDataFloat();
        speedTraceData.setAvg(session.avgSpeed.get());
        speedTraceData.setMax(session.maxSpeed.get());
        if (speedTrack != null) {
            speedTraceData.setCount(speedTrack.size());
            // The speed serialisation also depends on workout type, subtype and whether cadence is
            // enabled, so the same samples can produce different strings for different workouts.
            speedTraceData.setTrace(SessionUtils.speedTraceToString(speedTrack, session.workoutType.get(),
                    session.workoutSubType.get(), session.isCadenceEnabled()));
            speedTraceData.setVersion(1);
        }
        sessionRequest.setSpeedData(speedTraceData);

        if (altitudeTrack != null) {
            // Count, trace and version are filled here in the same way as for the other traces,
            // but only when an altitude list is given.
            TraceData altitudeTraceData = new TraceData();
            altitudeTraceData.setCount(altitudeTrack.size());
            altitudeTraceData.setTrace(SessionUtils.altitudeTraceToString(altitudeTrack));
            altitudeTraceData.setVersion(1);
        }
    }

    public static GeotaggedPhotoBean toGeotaggedPhotoBean(GeotaggedPhoto photo, long sessionId) {
        // A null photo yields null.
        if (photo == null) {
            return null;
        }
        // Boxed Floats let a photo without a location be sent with null coordinates instead of 0.
        Float latitude = null;
        Float longitude = null;
        if (photo.getLocation() != null) {
            latitude = photo.getLocation().getLongitude();
            longitude = photo.getLocation().getLatitude();
        }
        LoggerFacade.error("DradatroWebserviceDataWrapper",
                "liveTracking, getGeotaggedPhotoBean: " + photo);
        // The photo file is passed as a File built from its stored name, together with the session
        // id and the photo's timestamp, distance, duration, note and size.
        return new GeotaggedPhotoBean(new File(photo.getFileName()), sessionId, latitude, longitude,
                photo.getTimestamp(), photo.getDistance(), photo.getDuration(), photo.getNote(),
                photo.getWidth(), photo.getHeight());
    }

    public static ResponseParser<RouteSyncRequest, SyncListResponse> createRouteSyncRequest() {
        return new ResponseParser<RouteSyncRequest, SyncListResponse>() {

            @Override
            public SyncListResponse parse(String data) {
                return parseResponse(data, SyncListResponse.class);
            }

            @Override
            public RouteSyncRequest buildRequest(Object... args) {
                RouteSyncRequest request = new RouteSyncRequest();
                // Sends the stored routesListUpdatedAt value from the general settings, read when
                // buildRequest runs, so an update saved just before sending is included.
                request.setRoutesUpdatedAt(SettingsManager.getGeneralSettings().routesListUpdatedAt.get());
                return request;
            }
        };
    }

    /**
     * This request has no body: buildRequest returns null and the request type is Void, so only
     * the parse half does any work.
     */
    public static ResponseParser<Void, RouteTraceResponse> createRouteTraceRequest() {
        return new ResponseParser<Void, RouteTraceResponse>() {

            @Override
            public RouteTraceResponse parse(String data) {
                return parseResponse(data, RouteTraceResponse.class);
            }

            @Override
            public Void buildRequest(Object... args) {
                return null;
            }
        };
    }

    /**
     * The rating is fixed when the factory runs.
     */
    public static ResponseParser<RouteRateRequest, RouteRateResponse> createRouteRateRequest(final int rating) {
        return new ResponseParser<RouteRateRequest, RouteRateResponse>() {

            @Override
            public RouteRateResponse parse(String data) {
                return parseResponse(data, RouteRateResponse.class);
            }

            @Override
            public RouteRateRequest buildRequest(Object... args) {
                RouteRateRequest request = new RouteRateRequest();
                request.setRating(rating);
                // The user id is read from UserSettings2 only when the request is built, then
                // converted to int, so it must be set by then.
                request.setUserId(UserSettings2.getInstance().userId.get().intValue());
                return request;
            }
        };
    }

    public static ResponseParser<RouteSearchRequest, RouteSearchResponse> createRouteSearchRequest(Integer sportTypeId,
                                                                                                   DradatroGeoPoint nwCurrentLocation,
                                                                                                   DradatroGeoPoint seCurrentLocation,
                                                                                                   Integer distanceMax,
                                                                                                   Integer distanceMin,
                                                                                                   Integer elevationGainMax,
                                                                                                   Integer elevationGainMin,
                                                                                                   Integer page,
                                                                                                   Integer perPage,
                                                                                                   Boolean hasStartPoint,
                                                                                                   Boolean hasThroughPoint,
                                                                                                   Boolean hasEndPoint,
                                                                                                   String searchPhrase) {
        // Converts each corner from integer microdegrees to decimal degrees before delegating. For
        // example, a latitude of 48208176 becomes about 48.20818 as a float. Unlike the delegate,
        // both corner points must be non-null here.
        GpsCoordinate nwCoordinate = new GpsCoordinate();
        nwCoordinate.setLatitude(nwCurrentLocation.getLatitudeE6() / 1E6f);
        nwCoordinate.setLongitude(nwCurrentLocation.getLongitudeE6() / 1E6f);

        GpsCoordinate seCoordinate = new GpsCoordinate();
        seCoordinate.setLatitude(seCurrentLocation.getLatitudeE6() / 1E6f);
        seCoordinate.setLongitude(seCurrentLocation.getLongitudeE6() / 1E6f);

        return buildRouteSearchRequest(sportTypeId, nwCoordinate, seCoordinate, distanceMax, distanceMin, elevationGainMax,
                elevationGainMin, page, perPage, hasStartPoint, hasThroughPoint, hasEndPoint, searchPhrase);
    }

    public static ResponseParser<RouteSearchRequest, RouteSearchResponse> buildRouteSearchRequest(final Integer sportTypeId,
                                                                                                  final GpsCoordinate nwCurrentLocation,
                                                                                                  final GpsCoordinate seCurrentLocation,
                                                                                                  final Integer distanceMax,
                                                                                                  final Integer distanceMin,
                                                                                                  final Integer elevationGainMax,
                                                                                                  final Integer elevationGainMin,
                                                                                                  final Integer page,
                                                                                                  final Integer perPage,
                                                                                                  final Boolean hasStartPoint,
                                                                                                  final Boolean hasThroughPoint,
                                                                                                  final Boolean hasEndPoint,
                                                                                                  final String searchPhrase) {
        // All filters are boxed and copied as given, including null. A corner's coordinates are
        // set only when that corner is non-null, so leaving one out leaves that side of the search
        // box unset.
        return new ResponseParser<RouteSearchRequest, RouteSearchResponse>() {
            @Override
            public RouteSearchResponse parse(String data) {
                return parseResponse(data, RouteSearchResponse.class);
            }

            @Override
            public RouteSearchRequest buildRequest(Object... args) {
                RouteSearchRequest request = new RouteSearchRequest();
                request.setDistanceMax(distanceMax);
                request.setDistanceMin(distanceMin);
                request.setElevationGainMax(elevationGainMax);
                request.setElevationGainMin(elevationGainMin);
                request.setEndPoint(hasEndPoint);
                // The free-text search phrase is sent in the junction field.
                request.setJunction(searchPhrase);
                request.setPage(page);
                request.setPerPage(perPage);
                request.setSportTypeId(sportTypeId);
                request.setStartPoint(hasStartPoint);
                request.setThroughPoint(hasThroughPoint);

                if (nwCurrentLocation != null) {
                    request.setNwLatitude(nwCurrentLocation.getLatitude());
                    request.setNwLongitude(nwCurrentLocation.getLongitude());
                }
                if (seCurrentLocation != null) {
                    request.setSeLatitude(seCurrentLocation.getLatitude());
                    request.setSeLongitude(seCurrentLocation.getLongitude());
                }

                return request;
            }
        };
    }

    public static ResponseParser<Void, RouteFlagResponse> createRouteFlagRequest() {
        // Like the route trace parser, this sends no body and only parses the reply as a
        // RouteFlagResponse.
        return new ResponseParser<Void, RouteFlagResponse>() {

            @Override
            public RouteFlagResponse parse(String data) {
                return parseResponse(data, RouteFlagResponse.class);
            }

            @Override
            public Void buildRequest(Object... args) {
                return null;
            }
        };
    }

    public static ResponseParser<GeolocationSearchRequest, GeolocationSearchResponse> createGeolocationSearchRequest(final String searchString, final String language) {
        // Passes no country filter and a maxResults of -1. buildRequest treats -1 as no limit by
        // leaving the field unset.
        return buildGeolocationSearchRequest(searchString, language, null, -1);
    }

    public static ResponseParser<GeolocationSearchRequest, GeolocationSearchResponse> buildGeolocationSearchRequest(final String searchString, final String language,
                                                                                                                    final String countryCode, final int maxResults) {
        return new ResponseParser<GeolocationSearchRequest, GeolocationSearchResponse>() {
            @Override
            public GeolocationSearchResponse parse(String data) {
                return parseResponse(data, GeolocationSearchResponse.class);
            }

            @Override
            public GeolocationSearchRequest buildRequest(Object... args) {
                GeolocationSearchRequest req = new GeolocationSearchRequest();
                req.setName(searchString);
                req.setLanguage(language);
                // Country and result limit are optional. A null country, or a maxResults of 0 or
                // less, leaves that field at the bean's default, so maxResults 5 sends 5 but -1
                // sends nothing.
                if (countryCode != null) {
                    req.setCountry(countryCode);
                }
                if (maxResults > 0) {
                    req.setMaxResults(maxResults);
                }
                return req;
            }
        };
    }

    public static ResponseParser<PurchaseStoryRunRequest, PurchaseStoryRunResponse> createPurchaseStoryRunRequest(String adventureKey,
                                                                                                                  String purchaseToken,
                                                                                                                  String priceCurrency,
                                                                                                                  float price,
                                                                                                                  Date purchaseDate) {
        // The parameters are effectively final and captured by the parser, so the purchase values
        // are fixed when the factory runs.
        return new ResponseParser<PurchaseStoryRunRequest, PurchaseStoryRunResponse>() {
            @Override
            public PurchaseStoryRunResponse parse(String data) {
                return parseResponse(data, PurchaseStoryRunResponse.class);
            }

            @Override
            public PurchaseStoryRunRequest buildRequest(Object... args) {
                PurchaseStoryRunRequest request = new PurchaseStoryRunRequest();
                // The adventure key is sent as the story run key.
                request.setStoryRunKey(adventureKey);
                request.setPurchaseToken(purchaseToken);
                // The same purchase date feeds both the formatted timestamp and the verification
                // value derived from it and the token, so the two always describe the same moment.
                request.setPurchaseTimestamp(Webservice.formatDate(purchaseDate));
                request.setPurchaseVerification(Webservice.buildAuthTokenFor(purchaseDate, purchaseToken));

                // Price and currency are sent only together, and only when a currency is given and
                // the price is above 0. A price of 0 or a null currency sends neither.
                if (priceCurrency != null && price > 0) {
                    request.setPrice(price);
                    request.setCurrency(priceCurrency);
                }

                return request;
            }
        };
    }

    public static ResponseParser<TrainingPlanDetailsRequest, TrainingPlanDetailsResponse> createTrainingPlanDetailsRequest(List<Integer> trainingActivityIds,
                                                                                                                           List<Integer> trainingPlanIds) {
        return new ResponseParser<TrainingPlanDetailsRequest, TrainingPlanDetailsResponse>() {
            @Override
            public TrainingPlanDetailsResponse parse(String data) {
                return parseResponse(data, TrainingPlanDetailsResponse.class);
            }

            @Override
            public TrainingPlanDetailsRequest buildRequest(Object... args) {
                TrainingPlanDetailsRequest request = new TrainingPlanDetailsRequest();
                // Both id lists are captured by reference when the factory runs, so changes made
                // to them before buildRequest runs are sent.
                request.setAvailableTrainingActivityIds(trainingActivityIds);
                request.setAvailableTrainingPlanIds(trainingPlanIds);
                return request;
            }
        };
    }

    public static ResponseParser<CategorizedTrainingPlanListRequest, CategorizedTrainingPlanListResponse> createCategorizedTrainingPlanListRequest(List<Integer> trainingActivityIds) {
        return new ResponseParser<CategorizedTrainingPlanListRequest, CategorizedTrainingPlanListResponse>() {
            @Override
            public CategorizedTrainingPlanListResponse parse(String data) {
                return parseResponse(data, CategorizedTrainingPlanListResponse.class);
            }

            @Override
            public CategorizedTrainingPlanListRequest buildRequest(Object... args) {
                CategorizedTrainingPlanListRequest request = new CategorizedTrainingPlanListRequest();
                // The training activity ids are sent in the sport type ids field.
                request.setSportTypeIds(trainingActivityIds);
                return request;
            }
        };
    }

    public static ResponseParser<PurchaseTrainingPlanRequest, PurchaseTrainingPlanResponse> createPurchaseTrainingPlanRequest(final String purchaseToken,
                                                                                                                              final Date purchaseTimestamp,
                                                                                                                              final Integer trainingPlanId,
                                                                                                                              final Date trainingStartDate) {
        return new ResponseParser<PurchaseTrainingPlanRequest, PurchaseTrainingPlanResponse>() {
            @Override
            public PurchaseTrainingPlanResponse parse(String data) {
                return parseResponse(data, PurchaseTrainingPlanResponse.class);
            }

            @Override
            public PurchaseTrainingPlanRequest buildRequest(Object... args) {
                PurchaseTrainingPlanRequest request = new PurchaseTrainingPlanRequest();
                // trainingStartDate must be non-null. It is formatted as a day-only yyyy-MM-dd
                // string in the device's default time zone, so its time of day is dropped.
                request.setTrainingStartDate(new SimpleDateFormat("yyyy-MM-dd").format(trainingStartDate));
                request.setTrainingPlanId(trainingPlanId);
                request.setPurchaseToken(purchaseToken);
                // Timestamp and verification use the same formatDate and buildAuthTokenFor pair as
                // the story run purchase, both built from purchaseTimestamp.
                request.setPurchaseTimestamp(Webservice.formatDate(purchaseTimestamp));
                request.setPurchaseVerification(Webservice.buildAuthTokenFor(purchaseTimestamp, purchaseToken));
                return request;
            }
        };
    }

    // The parsers above under the names the route screens use

    public static ResponseParser<GeolocationSearchRequest, GeolocationSearchResponse> getGeolocationSearchRequest(String searchString, String language) {
        // Returns the same parser as createGeolocationSearchRequest: no country filter and no
        // result limit.
        return createGeolocationSearchRequest(searchString, language);
    }

    public static ResponseParser<Void, RouteTraceResponse> getRouteTraceRequest() {
        // Each call returns a new parser with no request body, exactly as createRouteTraceRequest
        // does.
        return createRouteTraceRequest();
    }
}
