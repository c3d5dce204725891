package com.dradatro.android.events.bolt;

/**
 * Switches the session screen into the mode used for screenshots.
 */
public class ScreenshotModeEvent {
}
