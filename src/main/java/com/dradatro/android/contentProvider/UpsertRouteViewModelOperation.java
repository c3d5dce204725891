/*
 * Inserts or updates a route row built from a RouteViewModel together with an extra string and
 * int, which are passed on to ContentValuesAndCursorHelper.createRouteViewModelValues. Rows are
 * matched by the view model's serverRouteId, and a null view model does nothing.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.viewmodel.RouteViewModel;

class UpsertRouteViewModelOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final RouteViewModel routeViewModel;
    final String stringValue;
    final int intValue;

    UpsertRouteViewModelOperation(ContentProviderManager manager, RouteViewModel routeViewModel, String stringValue, int intValue) {
        manager.super();
        this.manager = manager;
        this.routeViewModel = routeViewModel;
        this.stringValue = stringValue;
        this.intValue = intValue;
    }

    @Override
    public final void execute() {
        if (this.routeViewModel != null) {
            ContentValues createRouteViewModelValues = ContentValuesAndCursorHelper.createRouteViewModelValues(this.routeViewModel, this.stringValue, this.intValue);
            // An update count of 0 or less triggers the insert, so a route that is not yet stored
            // is created with the same values.
            if (this.manager.context.getContentResolver().update(DradatroContentProvider.ROUTES_URI, createRouteViewModelValues, "globalRouteId=?", new String[]{String.valueOf(this.routeViewModel.serverRouteId.get())}) <= 0) {
                this.manager.context.getContentResolver().insert(DradatroContentProvider.ROUTES_URI, createRouteViewModelValues);
            }
        }
    }
}
