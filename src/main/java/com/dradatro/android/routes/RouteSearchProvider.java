package com.dradatro.android.routes;

import com.dradatro.android.viewmodel.RouteViewModel;

import java.util.List;

/**
 * Provider interface to access routes found in a search request.
 */
public interface RouteSearchProvider
{
    /**
     * Adds a listener which will be called whenever routes list has changed.
     *
     * @param listener to add
     */
    public void addListener(RouteSearchChangedListener listener);

    /**
     * Removes a previously added listener.
     */
    public void removeListener(RouteSearchChangedListener listener);

    /**
     * Returns loaded routes.
     */
    public List<RouteViewModel> getRoutes();

    /**
     * Returns currently selected route.
     */
    public RouteViewModel getSelectedRoute();


    /**
     * Returns current latitude of map center.
     */
    public float getCenterLatitude();

    /**
     * Returns current longitude of map center.
     */
    public float getCenterLongitude();

    /**
     * Returns current zoom level of map.
     */
    public int getZoom();

    /**
     * Sets current map center.
     */
    public void setCenter(float latitude, float longitude);

    /**
     * Sets current map center and zoom level.
     */
    public void setCenterWithZoom(float latitude, float longitude, int zoom);

    /**
     * Updates currently selected route.
     */
    public void setSelectedRoute(RouteViewModel routeViewModel);

    /**
     * Starts search using RouteSearchOptions.
     */
    public void search();

    /**
     * Returns the currently loaded RouteSearchOptions.
     */
    public RouteSearchOptions getSearchOptions();

    /**
     * Sets the loading status.
     */
    void setLoading(boolean loading);

    /**
     * Clears all currently loaded routes.
     */
    public void clearRoutes();
}
