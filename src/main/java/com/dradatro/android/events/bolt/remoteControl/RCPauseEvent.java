package com.dradatro.android.events.bolt.remoteControl;

/**
 * A pause request from a remote control.
 */
public class RCPauseEvent {
}
