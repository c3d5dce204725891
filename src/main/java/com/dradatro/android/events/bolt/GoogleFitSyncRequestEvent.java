package com.dradatro.android.events.bolt;

/**
 * Asks for a sync with Google Fit.
 */
public class GoogleFitSyncRequestEvent {
}
