package com.dradatro.android.events;

/**
 * Tells the wearable screens to refresh while in ambient mode.
 */
public class AmbientUpdateEvent {
}
