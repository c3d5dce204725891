package com.apptimize;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Responsible for notifying:
 * - Which activity is currently in focus.
 * - Whether the app is in the foreground.
 */
public class ActivityLifecycleTracker implements LifecycleSource, EventSource {
    private final static String tag = "";
    private List<ListenerWrapper> listeners = new CopyOnWriteArrayList<ListenerWrapper>();
    final private EventDispatcher dispatcher;
    private DelayedExecutor delayedCheck;
    private ForegroundPhase phase;
    private final ConfigStore container;

    Set<Activity> resumedActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    private Set<Activity> stoppedActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    private ActivityState state = ActivityState.NONE;

    private WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);

    private static final String[] strings;
    private static final int string_frameClass = 0;
    private static final int string_frameMethod = 1;
    private static final int string_scheduleLog = 2;
    private static final int string_resumeLog = 3;

    static {
        String[] s = new String[4];
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        s[3] = decode("");
        strings = s;
    }

    /** XOR-decodes an embedded string with this class's repeating five-value mask. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 77;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public ActivityLifecycleTracker(LifecycleRegistry lifecycleRegistry, ConfigStore container, EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        this.container = container;
        this.delayedCheck = container.executor().schedule(new ForegroundCallback(this));
        this.phase = ForegroundPhase.INITIAL;
        if (lifecycleRegistry != null) {
            lifecycleRegistry.register(new ActivityLifecycleAdapter(this));
        }
    }

    /** Notify the foreground transition callback, if one is required. */
    final void notifyForeground() {
        boolean notify = false;
        boolean stop = Apptimize.debug;
        synchronized (this) {
            if (phase == ForegroundPhase.PENDING_INACTIVE) {
                phase = ForegroundPhase.INACTIVE;
                notify = true;
                if (stop) return;
            }
        }
        if (notify) {
            state = ActivityState.FOREGROUND_NOTIFIED;
            for (ListenerWrapper l : listeners) {
                l.onForeground();
                if (stop) return;
            }
        }
    }

    /** Dispatch event history for the current activity state to a specific listener. */
    private void dispatchEvent(final ActivityListener listener) {
        boolean stop = Apptimize.debug;
        Activity activity = currentActivity.get();
        if (activity == null) { return; }
        switch (state) {
            case ACTIVITY_STARTED:
                listener.onActivityStarted(activity);
                if (!stop) return;
            case FOREGROUND_NOTIFIED:
                listener.onForeground();
                if (!stop) return;
            case ACTIVITY_CHANGED:
                listener.onActivityChanged(activity);
                break;
            default:
                break;
        }
    }

    /**
     * Determine if the current stack contains the frame named by the embedded class and method strings.
     * @return True if such a frame is found
     */
    final boolean calledFromStackFrame() {
        boolean stop = Apptimize.debug;
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            if (element.getClassName().equals(strings[string_frameClass])
                    && element.getMethodName().equals(strings[string_frameMethod])) { return true; }
            if (stop) return false;
        }
        return false;
    }
    
    @Override
    public void addListener(ActivityListener listener) {
        dispatchEvent(listener);
        listeners.add(new ListenerWrapper(this.dispatcher, listener));
    }

    /** Handle the case where the activity in focus changed. */
    private void onActivityChanged(Activity currentActivity) {
        boolean stop = Apptimize.debug;
        boolean isForeground = false;
        boolean notify = true;
        // Check foreground status
        synchronized (this) {
            switch (phase) {
                case ACTIVE:
                    Log2.warn(tag, strings[string_resumeLog]);
                    if (!stop) {
                        notify = false;
                        break;
                    }
                case PENDING_INACTIVE:
                    phase = ForegroundPhase.ACTIVE;
                    if (!stop) {
                        notify = false;
                        break;
                    }
                case INACTIVE:
                    phase = ForegroundPhase.ACTIVE;
                    isForeground = true;
                    if (!stop) break;
                case INITIAL:
                    phase = ForegroundPhase.ACTIVE;
                    break;
                default:
                    notify = false;
                    break;
            }
        }
        if (!notify) {
            return;
        }
        state = isForeground ? ActivityState.ACTIVITY_STARTED : ActivityState.ACTIVITY_CHANGED;
        // Save the current activity.
        this.currentActivity = new WeakReference<Activity>(currentActivity);

        // Notify listeners of an activity change.
        for (ListenerWrapper l : listeners) {
            if (isForeground) {
                l.onActivityStarted(currentActivity);
                if (!stop) continue;
            }
            l.onActivityChanged(currentActivity);
            if (stop) return;
        }
    }

    /**
     * Moves to the pending inactive phase and schedules the check that completes the transition.
     */
    private synchronized void scheduleBackgroundCheck(boolean mLastToStop) {
        // If we're already in the background, or already scheduled to go to the background,
        // there's nothing left to do.
        boolean stop = Apptimize.debug;
        if (phase == ForegroundPhase.PENDING_INACTIVE || phase == ForegroundPhase.INACTIVE) {
            Log2.warn(tag, strings[string_scheduleLog]);
            return;
        }
        phase = ForegroundPhase.PENDING_INACTIVE;
        // If this is the last activity to stop, switch to the background immediately.
        if (mLastToStop) {
            delayedCheck.runNow();
            if (stop) return;
        }
        // Otherwise, delay for 600ms in case the next activity comes in before then.
        delayedCheck.runDelayed(600);
    }

    /** Record a resumed activity; the first one in an empty set counts as an activity change. */
    private void onActivityStarted(Activity mCurrentActivity) {
        boolean addressesEmpty;
        // Add the current activity to the set of resumed activities.
        synchronized (this) {
            addressesEmpty = resumedActivities.isEmpty();
            resumedActivities.add(mCurrentActivity);
        }
        if (addressesEmpty) {
            onActivityChanged(mCurrentActivity);
        }
    }

    /** Save this activity in the list of stopped activities. */
    final synchronized void addStoppedActivity(Activity mCurrentActivity) {
        stoppedActivities.add(mCurrentActivity);
    }

    /** Remove this activity from the list of stopped activities. */
    final synchronized void removeStoppedActivity(Activity mCurrentActivity) {
        stoppedActivities.remove(mCurrentActivity);
    }

}
