/*
 * EventSink whose methods do nothing, and the default methods with them, since they only forward
 * to these overrides. SinkRegistry starts out with it, and EventDispatcher polls items off its
 * queues before sending them. Anything dispatched before a real sink is set is therefore consumed
 * and dropped, not kept.
 */
package com.dradatro.android.events;

import android.app.Activity;
import android.content.Context;

import com.dradatro.android.events.model.EventData;

public class NoOpEventSink implements EventSink {

    @Override
    public void trackEvent(Activity activity, EventData eventData) {

    }

    @Override
    public void trackScreen(Activity activity, String screenName) {

    }

    @Override
    public void sendCount(Context context, int i) {

    }

    @Override
    public void sendCountWithLabel(Context context, int i, String screenName) {

    }

    @Override
    public void sendFlagged(Context context, int i, boolean flag,
                            String trueState, boolean isPipe) {

    }

    @Override
    public void sendMetric(Context context, String name, double value,
                           String unit, String screenName) {

    }

    @Override
    public void sendTimedEvent(Context context, String category,
                               String quantityName, String unit, Long value) {

    }

    @Override
    public void flush(Context context) {

    }
}
