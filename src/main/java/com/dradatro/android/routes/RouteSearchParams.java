package com.dradatro.android.routes;

import at.dradatro.server.comm.resources.data.routes.RouteSearchRequest;
import at.dradatro.server.comm.resources.data.routes.RouteSearchResponse;

import com.dradatro.android.data.DradatroGeoPoint;
import com.dradatro.android.net.DradatroWebserviceDataWrapper;
import com.dradatro.android.webservice.ResponseParser;

/**
 * The filter of a route search: the area (top left and bottom right corner), the sport type, the
 * distance (m) and elevation (m) ranges, and the page of results. A null value does not filter.
 */
public class RouteSearchParams {

    public static final int ROUTES_PER_PAGE = 20;

    public DradatroGeoPoint topLeft;
    public DradatroGeoPoint bottomRight;
    public Integer sportType;
    public Integer minDistance;
    public Integer maxDistance;
    public Integer minElevation;
    public Integer maxElevation;
    public Integer pageNumber = 1;

    /**
     * The web service request for these parameters; the area must be set.
     */
    public ResponseParser<RouteSearchRequest, RouteSearchResponse> buildRequest() {
        return DradatroWebserviceDataWrapper.createRouteSearchHelper(sportType, topLeft, bottomRight, maxDistance, minDistance,
                maxElevation, minElevation, pageNumber == null ? Integer.valueOf(1) : pageNumber, Integer.valueOf(ROUTES_PER_PAGE), null, null, null, null);
    }
}
