package com.dradatro.android.net;

import at.dradatro.server.comm.resources.data.routes.RouteSearchRequest;
import at.dradatro.server.comm.resources.data.routes.RouteSearchResponse;

import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.webservice.WebserviceHelper;

/**
 * Holds route search filters. Any filter may be null, and the coordinates bound the search area.
 */
final class DradatroWebserviceDataWrapper$17 implements WebserviceHelper {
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

    DradatroWebserviceDataWrapper$17(Integer distanceMax, Integer distanceMin, Integer elevationGainMax, Integer elevationGainMin, Boolean endPoint, String junction, Integer page, Integer perPage, Integer sportTypeId, Boolean startPoint, Boolean throughPoint, GpsCoordinate northWestCoordinate, GpsCoordinate southEastCoordinate) {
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
    public final Object parseResponse(String str) {
        return DradatroWebserviceDataWrapper.deserialize(str, RouteSearchResponse.class);
    }

    @Override
    public final Object buildRequest(Object[] objArr) {
        // Every filter is copied as is, including nulls; nothing is defaulted or validated here.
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
        // The north-west and south-east bounds are set only when their coordinate is present, so a
        // missing corner leaves those request fields unset.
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
