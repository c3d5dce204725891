package com.dradatro.android.events.bolt;

/**
 * Tells the session screens that the session was reset to its start state.
 */
public class OnSessionResetEvent {
}
