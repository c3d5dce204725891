package com.dradatro.android.events;

/**
 * Tells that the chosen sport type changed.
 */
public class SportTypeChangedEvent {
}
