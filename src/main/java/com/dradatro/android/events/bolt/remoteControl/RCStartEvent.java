package com.dradatro.android.events.bolt.remoteControl;

/**
 * A start request from a remote control.
 */
public class RCStartEvent {
}
