package com.dradatro.android.events.bolt;

/**
 * Asks the session setup screen to show its values again.
 */
public class UpdateSessionSetupScreenEvent {
}
