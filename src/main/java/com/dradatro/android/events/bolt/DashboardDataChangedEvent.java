package com.dradatro.android.events.bolt;

/**
 * Tells the session screens that the dashboard values changed.
 */
public class DashboardDataChangedEvent {
}
