/*
 * Builds share data for a route under the "Route.share" event, sent to the route social endpoint
 * with the given route name and type "route".
 */
package com.dradatro.android.sharing.events;

import com.dradatro.android.common.sharing.data.ShareData;
import com.dradatro.android.webservice.endpoint.Endpoint;

public class RouteShare extends ShareData
{
	public RouteShare(String routeName)
	{
		super("Route.share", Endpoint.SOCIAL_ROUTE_V2, false);

		setRouteName(routeName);
		setType("route");
	}
}
