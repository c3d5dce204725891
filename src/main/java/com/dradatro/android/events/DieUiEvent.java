package com.dradatro.android.events;

/**
 * Asks the open screens to close.
 */
public class DieUiEvent {
}
