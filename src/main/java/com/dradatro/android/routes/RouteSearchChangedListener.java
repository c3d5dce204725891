/*
 * Callback pair that a route search source calls when a search starts and when it completes.
 */
package com.dradatro.android.routes;

public interface RouteSearchChangedListener
{
    public void onSearchCompleted();

    public void onSearchStarted();
}
