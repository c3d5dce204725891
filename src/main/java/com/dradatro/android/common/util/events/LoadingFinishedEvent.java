package com.dradatro.android.common.util.events;

import com.dradatro.android.common.util.events.Event;

public class LoadingFinishedEvent extends Event {

    public LoadingFinishedEvent() {
        super(3);
    }
}
