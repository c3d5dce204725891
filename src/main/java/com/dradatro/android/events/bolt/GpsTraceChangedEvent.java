package com.dradatro.android.events.bolt;

/**
 * Tells the map that the GPS trace of the running session changed.
 */
public class GpsTraceChangedEvent {
}
