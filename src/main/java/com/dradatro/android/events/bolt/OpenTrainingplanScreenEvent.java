package com.dradatro.android.events.bolt;

/**
 * Asks the main screen to show the training plans.
 */
public class OpenTrainingplanScreenEvent {
}
