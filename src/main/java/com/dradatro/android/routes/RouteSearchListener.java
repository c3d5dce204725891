package com.dradatro.android.routes;

/**
 * Told by the route search host when its search area, its results or the selected route change,
 * and when a search starts, ends or is cancelled. Listeners override what they react to; a
 * listener that only knows "routes changed" hears it for every update.
 */
public interface RouteSearchListener {

    default void onSearchAreaChanged() {
    }

    default void onRoutesUpdated() {
        onRoutesChanged();
    }

    default void onRoutesChanged() {
    }

    default void onRouteClicked() {
    }

    default void onRouteSearchStarted() {
    }

    default void onRouteSearchFinished() {
    }

    default void onSearchCancelled() {
    }
}
