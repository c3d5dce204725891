/*
 * Pairs a route's TraceData with a Long update time; both are kept as set, by reference, and
 * either is null when not sent.
 */
package at.dradatro.server.comm.resources.data.routes;

import at.dradatro.server.comm.resources.data.sportsession.part.TraceData;

/**
 * The trace of a route and when it last changed.
 */
public class RouteTraceResponse {
	private TraceData routeTrace;
	private Long traceUpdatedAt;


	public TraceData getRouteTrace() {
		return routeTrace;
	}


	public void setRouteTrace(TraceData routeTrace) {
		this.routeTrace = routeTrace;
	}


	public Long getTraceUpdatedAt() {
		return traceUpdatedAt;
	}


	public void setTraceUpdatedAt(Long traceUpdatedAt) {
		this.traceUpdatedAt = traceUpdatedAt;
	}
}
