/*
 * Output contract for analytics. EventDispatcher calls trackScreen, trackEvent(Activity,
 * EventData) and sendTimedEvent, while the other abstract methods take a Context for counts, flags
 * and metrics. The four default methods offer other names and signatures that forward to
 * trackScreen or sendTimedEvent, so implementations supply only the abstract methods.
 */
package com.dradatro.android.events;

import android.app.Activity;
import android.content.Context;

import com.dradatro.android.events.model.EventData;

public interface EventSink {

    void trackEvent(Activity activity, EventData eventData);

    void trackScreen(Activity activity, String screenName);

    void sendCount(Context context, int i);

    void sendCountWithLabel(Context context, int i, String screenName);

    void sendFlagged(Context context, int i, boolean flag, String trueState,
                     boolean isPipe);

    void sendMetric(Context context, String name, double value, String unit,
                    String screenName);

    void sendTimedEvent(Context context, String category, String quantityName,
                        String unit, Long value);

    void flush(Context context);

    /**
     * The names the screens use for trackScreen and sendTimedEvent.
     */
    default void trackScreenView(Activity activity, String screenName) {
        trackScreen(activity, screenName);
    }

    default void reportScreenView(Activity activity, String screenName) {
        trackScreen(activity, screenName);
    }

    /**
     * Arguments map by position: action lands in quantityName and label in unit.
     */
    default void reportEvent(Context context, String category, String action, String label, Long value) {
        sendTimedEvent(context, category, action, label, value);
    }

    /**
     * An overload of trackEvent: with a Context and strings it forwards to sendTimedEvent, while
     * the Activity and EventData form is abstract.
     */
    default void trackEvent(Context context, String category, String action, String label, Long value) {
        sendTimedEvent(context, category, action, label, value);
    }
}
