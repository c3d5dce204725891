package com.dradatro.android.events.ui;

/**
 * Tells that a lap was completed.
 */
public class LapCompletedEvent {
}
