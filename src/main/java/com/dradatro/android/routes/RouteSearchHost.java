package com.dradatro.android.routes;

import android.location.Location;

import com.dradatro.android.heartratezones.RouteData;

import java.util.List;

/**
 * The screen that runs route searches for its list and map fragments: it keeps the search
 * parameters, the found routes and the selected route, and tells its listeners about changes.
 */
public interface RouteSearchHost {

    float getCenterLatitude();

    float getCenterLongitude();

    void onMyLocationChanged(float myLatitude, float myLongitude);

    /**
     * Moves the search area to the given centre, its size scaled by the given factor.
     */
    void updateSearchAreaScaled(float latitude, float longitude, int scale);

    List<RouteData> getRoutes();

    /**
     * The number of routes the search found in all, including pages not loaded yet.
     */
    int getTotalCount();

    RouteSearchParams getSearchParams();

    /**
     * Searches with the current parameters; a new search starts at the first page.
     */
    void searchRoutes(boolean newSearch);

    void showProgress();

    void hideProgress();

    void addRouteListener(RouteSearchListener routeSearchListener);

    void removeRouteListener(RouteSearchListener routeSearchListener);

    void onRouteSelected(RouteData selectedRoute);

    RouteData getSelectedRoute();

    void showNoRoutes();

    void hideOptions();

    default void addRouteSearchListener(RouteSearchListener routeSearchListener) {
        addRouteListener(routeSearchListener);
    }

    default void removeRouteSearchListener(RouteSearchListener routeSearchListener) {
        removeRouteListener(routeSearchListener);
    }

    default void registerListener(RouteSearchListener routeSearchListener) {
        addRouteListener(routeSearchListener);
    }

    default void unregisterListener(RouteSearchListener routeSearchListener) {
        removeRouteListener(routeSearchListener);
    }

    default int getRouteCount() {
        return getTotalCount();
    }

    default void selectRoute(RouteData route) {
        onRouteSelected(route);
    }

    default void showNoRoutesFound() {
        showNoRoutes();
    }

    default void setLastLocation(float latitude, float longitude) {
        onMyLocationChanged(latitude, longitude);
    }

    default RouteSearchParams getCurrentSearch() {
        return getSearchParams();
    }

    default RouteSearchParams getSearchFilter() {
        return getSearchParams();
    }

    /**
     * The centre of the search area.
     */
    default Location getSearchLocation() {
        Location location = new Location("");
        location.setLatitude(getCenterLatitude());
        location.setLongitude(getCenterLongitude());
        return location;
    }

    /**
     * Centres the search area on the location, its size scaled by the multiplier, keeping the
     * filter of the current search.
     */
    default void prepareSearch(Location location, RouteSearchParams filter, int rangeMultiplier) {
        updateSearchAreaScaled((float) location.getLatitude(), (float) location.getLongitude(), Math.max(1, rangeMultiplier));
    }

    /**
     * Scrolling the route list puts the search options away.
     */
    default void onRouteListScrolled() {
        hideOptions();
    }

    default void requestRefresh(boolean newSearch) {
        searchRoutes(newSearch);
    }
}
