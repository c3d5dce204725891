package com.dradatro.android.events.bolt.remoteControl;

/**
 * A resume request from a remote control.
 */
public class RCResumeEvent {
}
