package com.dradatro.android.events.bolt;

/**
 * Asks the main screen to show the login screen.
 */
public class OpenLoginScreenEvent {
}
