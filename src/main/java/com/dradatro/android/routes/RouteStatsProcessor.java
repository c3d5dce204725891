package com.dradatro.android.routes;

public class RouteStatsProcessor {
}
