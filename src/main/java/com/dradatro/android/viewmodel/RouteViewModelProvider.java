package com.dradatro.android.viewmodel;

/**
 * A screen that shows one route and gives its view model to the fragments it hosts.
 */
public interface RouteViewModelProvider {

    RouteViewModel getRouteViewModel();
}
