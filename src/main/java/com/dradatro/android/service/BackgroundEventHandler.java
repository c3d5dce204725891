/*
 * Runs events on one named background thread and hands each to handler methods of a target object,
 * found by reflection. Callers register delegates per event class, then call start().
 * addNewMessage queues an event and wakes the thread, which takes events one at a time and passes
 * each to the delegates registered for that event's exact class. The delegate map is guarded by
 * its own monitor; the queue hand-off and stop() use the handler's monitor.
 */
package com.dradatro.android.service;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.Event;
import com.dradatro.android.common.util.events.filter.EventFilter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BackgroundEventHandler implements Runnable {
    private boolean running;
    private BlockingQueue<Event> messageQueue;
    /**
     * Keyed by the exact event class and locked on every access; a list may hold several
     * delegates, even two for the same method name.
     */
    private Map<Class<? extends Event>, List<BackgroundDelegate<? extends Event>>> delegatesByEvent;
    private Object target;
    private String threadName;

    public BackgroundEventHandler(Object target, String threadName) {
        this.running = false;
        this.target = target;
        this.delegatesByEvent = new HashMap();
        this.messageQueue = new LinkedBlockingQueue();
        this.threadName = threadName;
    }

    public final <T extends Event> void addDelegate(Class<T> cls, String methodName, EventFilter<T> filter) {
        try {
            synchronized (this.delegatesByEvent) {
                if (!this.delegatesByEvent.containsKey(cls)) {
                    this.delegatesByEvent.put(cls, new ArrayList());
                }
                // The handler must be declared on the target's own runtime class, with a single
                // parameter of exactly this event class; otherwise getDeclaredMethod throws, which
                // surfaces as a RuntimeException.
                this.delegatesByEvent.get(cls).add(new BackgroundDelegate(this.target.getClass().getDeclaredMethod(methodName, new Class[]{cls}), filter, methodName));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final <T extends Event> void removeDelegate(Class<T> cls, String methodName) {
        synchronized (this.delegatesByEvent) {
            if (this.delegatesByEvent.containsKey(cls)) {
                try {
                    Iterator<BackgroundDelegate<? extends Event>> iterator = this.delegatesByEvent.get(cls).iterator();
                    while (iterator.hasNext()) {
                        // BackgroundDelegate.equals compares against a String, so every delegate
                        // with this method name is removed, not only the first.
                        if (iterator.next().equals(methodName)) {
                            iterator.remove();
                        }
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private void handleNewMessage(Event event) {
        try {
            List<BackgroundDelegate<? extends Event>> delegates;
            synchronized (this.delegatesByEvent) {
                // Copying under the lock lets dispatch run unlocked while delegates change; a
                // class with no entry makes the copy throw, which is logged below, so that event
                // is dropped.
                delegates = new ArrayList(this.delegatesByEvent.get(event.getClass()));
            }
            for (BackgroundDelegate backgroundDelegate : delegates) {
                backgroundDelegate.dispatch(event, this.target);
            }
        } catch (Exception e) {
            Log.error("dradatro", "Error while handling new message in background event handler", e);
        }
    }

    public final void start() {
        this.running = true;
        new Thread(this, this.threadName).start();
    }

    public final void stop() {
        synchronized (this) {
            this.running = false;
            // Wakes a thread waiting on an empty queue so it sees the cleared flag and leaves
            // run().
            notify();
        }
    }

    public void run() {
        while (this.running) {
            // wait until a message is queued or the handler is stopped
            synchronized (this) {
                // Checking and waiting under the monitor that addNewMessage also holds means an
                // event queued between check and wait can't be missed; an interrupt just repeats
                // the loop.
                if (this.messageQueue.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            // After stop(), events still queued stay undelivered.
            if (this.running && !this.messageQueue.isEmpty()) {
                try {
                    handleNewMessage(this.messageQueue.poll());
                } catch (Exception e) {
                    this.running = false;
                }
            }
        }
    }

    public void addNewMessage(Event event) {
        synchronized (this) {
            this.messageQueue.add(event);
            notify();
        }
    }

    public static class BackgroundDelegate<T extends Event> {
        private Method method;
        private EventFilter<T> filter;
        private String methodName;

        public BackgroundDelegate(Method method, EventFilter<T> filter, String methodName) {
            this.method = method;
            this.filter = filter;
            this.methodName = methodName;
        }

        public final void dispatch(T event, Object target) throws Exception {
            // A null filter accepts every event; otherwise the filter decides before the
            // reflective call.
            if (this.filter == null || this.filter.accepts(event)) {
                this.method.invoke(target, event);
            }
        }

        // delegates are matched against the name of their handler method
        @Override
        public boolean equals(Object o) {
            String s = (String) o;
            return this.methodName.equals(s);
        }
    }
}
