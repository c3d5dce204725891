/*
 * Base for Android services that handle events on their own background thread and may share one
 * wake lock. onCreate builds a BackgroundEventHandler bound to this service and lets the subclass
 * register handlers in initialize(). It then starts the thread and takes the wake lock if asked;
 * onDestroy reverses this. Events from EventManager reach handleEventInternally, which only queues
 * them, so subclass handlers run on the background thread.
 */
package com.dradatro.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.Event;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.common.util.events.filter.EventFilter;

public abstract class RTService extends Service {
    private static Object wakeLockMonitor = new Object();
    /**
     * Static, so every RTService instance shares one reference-counted lock; wakeLockMonitor
     * guards creating, acquiring, releasing and clearing it.
     */
    private static PowerManager.WakeLock wakeLock;
    private final IBinder binder = new LocalBinder(this);
    private BackgroundEventHandler eventHandler;
    private final String threadName;

    protected abstract void initialize();

    protected abstract void onTeardown();

    protected abstract boolean shouldHoldWakeLock();

    protected abstract void setRunning(boolean running);
    
    public RTService(String threadName){
	this.threadName = threadName;
    }

    public IBinder onBind(Intent intent) {
	Log.info("dradatro", "Service " + getClass().getSimpleName() + " OnBind");
	return this.binder;
    }

    public void onCreate() {
	super.onCreate();
	Log.info("dradatro", "Service" + getClass().getSimpleName() + "OnCreate");
	// The handler must exist before initialize(), because registerEventHandler adds delegates to
	// it, and is started only afterwards.
	this.eventHandler = new BackgroundEventHandler(this, this.threadName);
	initialize();
	this.eventHandler.start();
	if (shouldHoldWakeLock()) {
	    PowerManager powerManager;
	    synchronized (wakeLockMonitor) {
		acquireWakeLock: {
		    try {
			powerManager = (PowerManager) getSystemService("power");
			if (powerManager == null) {
			    Log.error("dradatro", "TrackRecordingService: Power manager not found!");
			    // Leaves the labeled block, skipping the acquire and the final log line.
			    break acquireWakeLock;
			}
			if (wakeLock == null) {
			    PowerManager.WakeLock newWakeLock = powerManager.newWakeLock(1, getClass().getName());
			    wakeLock = newWakeLock;
			    wakeLock.setReferenceCounted(true);
			    if (wakeLock == null) {
				Log.error("dradatro", "TrackRecordingService: Could not create wake lock (null).");
				break acquireWakeLock;
			    }
			}
			wakeLock.acquire();
			if (!wakeLock.isHeld()) {
			    Log.error("dradatro", getClass().getName() + " Could not acquire wake lock.");
			}
		    } catch (RuntimeException e) {
			Log.error("dradatro", "TrackRecordingService: Caught unexpected exception: " + e.getMessage(), e);
		    }
		    Log.error("dradatro", getClass().getName() + " successfully started");
		}
	    }
	}
	setRunning(true);
    }

    public void onDestroy() {
	super.onDestroy();
	onTeardown();
	this.eventHandler.stop();
	if (shouldHoldWakeLock()) {
	    synchronized (wakeLockMonitor) {
		if (wakeLock != null) {
		    if (wakeLock.isHeld()) {
			// With reference counting, each service releases once. If two services acquired, the
			// first onDestroy drops the count from 2 to 1 and the lock stays held and stored; the
			// second drops it to 0, and the field is then cleared.
			wakeLock.release();
		    }
		}
		if (wakeLock != null) {
		    if (!wakeLock.isHeld()) {
			wakeLock = null;
		    }
		}
	    }
	}
	setRunning(false);
    }

    private void handleEventInternally(Event event) {
	this.eventHandler.addNewMessage(event);
    }

    protected final <T extends Event> void registerEventHandler(Class<T> cls, String methodName, boolean subscribe,
	    EventFilter<T> eventFilter) {
	if (subscribe) {
	    // The observer method is given by name and must match handleEventInternally; the delegate
	    // added below maps the event class to the subclass method that finally receives it.
	    EventManager.getInstance().registerObserver(this, "handleEventInternally", cls, EventManager.EventMethodCallType.SUPERCLASS_GENERIC);
	}
	this.eventHandler.addDelegate(cls, methodName, eventFilter);
    }

    protected final <T extends Event> void registerEvent(Class<T> cls, String methodName, boolean subscribe) {
	registerEventHandler(cls, methodName, true, null);
    }

    protected final <T extends Event> void unregisterEvent(Class<T> cls, String methodName, boolean subscribe) {
	if (subscribe) {
	    EventManager.getInstance().unregisterObserver(this, cls);
	}
	this.eventHandler.removeDelegate(cls, methodName);
    }
}
