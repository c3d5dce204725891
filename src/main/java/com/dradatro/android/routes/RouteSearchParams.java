package com.dradatro.android.routes;

public class RouteSearchParams {
}
