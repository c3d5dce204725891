/*
 * Holds the filters for one route search as a single serializable object, and builds the
 * webservice request helper from them once both a start and an end point are set.
 */
package com.dradatro.android.routes;

import at.dradatro.server.comm.resources.data.routes.RouteSearchRequest;
import at.dradatro.server.comm.resources.data.routes.RouteSearchResponse;

import com.dradatro.android.data.DradatroGeoPoint;
import com.dradatro.android.net.DradatroWebserviceDataWrapper;
import com.dradatro.android.webservice.WebserviceHelper;

import java.io.Serializable;

/**
 * Options used in a route search.
 */
public class RouteSearchOptions implements Serializable
{
    public Integer sportType;
    public DradatroGeoPoint startPoint;
    public DradatroGeoPoint endPoint;
    public Integer minDistance;
    public Integer maxDistance;
    public Integer minDuration;
    public Integer maxDuration;
    public Integer minRating;
    public Integer maxRating;
    /**
     * Unset filters stay null; by default own and recorded routes are included and results are not
     * limited to favorites.
     */
    public Boolean includeOwnRoutes = true;
    public Boolean onlyFavorites = false;
    public Boolean includeRecorded = true;
    public String searchText;
    /** Result page the lists page through; null means the first. */
    public Integer pageNumber;


    /**
     * Passes every filter except pageNumber to the helper factory in a fixed order, and null
     * filters are passed on as null.
     */
    public final WebserviceHelper<RouteSearchRequest, RouteSearchResponse> createRequest()
    {
        if (startPoint != null && endPoint != null)
        {
            return DradatroWebserviceDataWrapper.createRouteSearchHelper(sportType, startPoint, endPoint,
                    minDistance, maxDistance, minDuration, maxDuration, minRating, maxRating,
                    includeOwnRoutes, onlyFavorites, includeRecorded, searchText);
        }
        else
        {
            // Without both endpoints there is no request, so callers must check for null before
            // sending.
            return null;
        }
    }


}
