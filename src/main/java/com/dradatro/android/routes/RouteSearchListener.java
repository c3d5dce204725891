package com.dradatro.android.routes;

/**
 * Told by the route search host when its search area, its results or the selected route change.
 * Listeners override what they react to.
 */
public interface RouteSearchListener {

    default void onSearchAreaChanged() {
    }

    default void onRoutesUpdated() {
    }

    default void onRouteClicked() {
    }
}
