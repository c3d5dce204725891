/*
 * Builds the share payload for a route: key "Route.share" on the route endpoint, with the caller's
 * text and sharing type "route".
 */
package com.dradatro.android.sharing;

import com.dradatro.android.common.sharing.data.SharingData;
import com.dradatro.android.webservice.constants.ApiEndpoints;

public class RouteShare extends SharingData {
    public RouteShare(String shareText) {
        super("Route.share", ApiEndpoints.ROUTE, false);

        setShareText(shareText);
        setSharingType("route");
    }
}
