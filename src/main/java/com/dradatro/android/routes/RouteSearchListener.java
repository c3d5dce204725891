package com.dradatro.android.routes;

public interface RouteSearchListener {
}
