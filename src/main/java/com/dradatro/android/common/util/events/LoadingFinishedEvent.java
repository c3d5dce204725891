package com.dradatro.android.common.util.events;

/**
 * Tells that a screen has finished loading its content.
 */
public class LoadingFinishedEvent extends Event {

    public LoadingFinishedEvent() {
        super(3);
    }
}
