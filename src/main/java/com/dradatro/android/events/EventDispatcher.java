/*
 * Buffers screen views, events and timed events from the default EventBus and hands them to the
 * current EventSink while an activity is resumed. Each subscriber appends to its queue and then
 * tries a flush. A flush drains its queue only while this instance holds a live, non-finishing
 * activity and is marked resumed. Items posted at other times wait until onResumed flushes all
 * three queues. onCreated must run first, because it registers the instance with EventBus.
 */
package com.dradatro.android.events;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.dradatro.android.events.model.EventData;
import com.dradatro.android.events.model.ScreenView;
import com.dradatro.android.events.model.TimedEvent;
import com.dradatro.android.lifecycle.ActivityCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventDispatcher implements ActivityCallback {

    /**
     * Static, so every EventDispatcher instance fills and drains the same three queues, while
     * activityRef and resumed belong to each instance.
     */
    private static final ConcurrentLinkedQueue<ScreenView> pendingScreens = new ConcurrentLinkedQueue<>();
    private static final ConcurrentLinkedQueue<EventData> pendingEvents = new ConcurrentLinkedQueue<>();
    private static final ConcurrentLinkedQueue<TimedEvent> pendingTimedEvents = new ConcurrentLinkedQueue<>();

    /**
     * Weak, so holding it does not keep the activity alive; onPaused clears it.
     */
    private WeakReference<Activity> activityRef;
    private boolean resumed;

    @Override
    public void onCreated(Activity activity) {
        // The guard stops repeated onCreated calls from registering the same instance a second
        // time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStarted(Activity activity) {
    }

    @Override
    public void onResumed(Activity activity) {
        // The reference and flag are set before the flushes because each flush returns early
        // without them; anything queued while paused goes out here.
        activityRef = new WeakReference<>(activity);
        resumed = true;
        flushScreens();
        flushEvents();
        flushTimedEvents();
    }

    @Override
    public void onPaused(Activity activity) {
        resumed = false;
        activityRef = null;
    }

    @Override
    public void onStopped(Activity activity) {
    }

    @Override
    public void onDestroyed(Activity activity) {
    }

    /**
     * Sticky: registering also delivers the latest sticky ScreenView posted earlier. MAIN runs the
     * handler on the main thread; the other two handlers work the same way.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ScreenView sv) {
        pendingScreens.add(sv);
        flushScreens();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EventData eventData) {
        pendingEvents.add(eventData);
        flushEvents();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TimedEvent timedEvent) {
        pendingTimedEvents.add(timedEvent);
        flushTimedEvents();
    }

    private void flushTimedEvents() {
        Activity activity = activityRef != null ? activityRef.get() : null;
        // Items stay queued while there is no activity, it was collected, it is finishing, or this
        // instance is paused.
        if (activity == null || activity.isFinishing()) return;
        if (!resumed) return;
        EventSink sink = SinkRegistry.getInstance().getSink();
        TimedEvent timedEvent;
        // poll removes each item before it is sent, so a later flush does not send it again.
        while ((timedEvent = pendingTimedEvents.poll()) != null) {
            sink.sendTimedEvent(activity,
                    timedEvent.getAction(),
                    timedEvent.getCategory(),
                    timedEvent.getLabel(),
                    timedEvent.getValue());
        }
    }

    private void flushEvents() {
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null || activity.isFinishing()) return;
        if (!resumed) return;
        EventData eventData;
        while ((eventData = pendingEvents.poll()) != null) {
            SinkRegistry.getInstance().getSink().trackEvent(activity, eventData);
        }
    }

    private void flushScreens() {
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null || activity.isFinishing()) return;
        if (!resumed) return;
        ScreenView sv;
        while ((sv = pendingScreens.poll()) != null) {
            SinkRegistry.getInstance().getSink().trackScreen(activity, sv.getScreenName());
        }
    }
}
