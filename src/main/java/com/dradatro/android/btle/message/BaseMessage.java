/*
 * Serializable base for messages passed in intents. It holds a name, a priority, a retry counter
 * and a creation timestamp. Subclasses set the name, and getTimeout returns a fixed 5000 unless
 * overridden.
 */
package com.dradatro.android.btle.message;

import android.os.SystemClock;

import java.io.Serializable;

public abstract class BaseMessage implements Serializable {

    private String name;
    /**
     * Monotonic time since boot, fixed at construction and kept through serialization. It orders
     * messages within one boot but is not wall-clock time.
     */
    private final long timestamp = SystemClock.elapsedRealtimeNanos();
    private int priority = 0;
    private int retries = 0;

    public int getRetries() {
        return retries;
    }

    /**
     * There is no lower bound, so the count can go below zero.
     */
    public void decrementRetries() {
        retries--;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final int getPriority() {
        return priority;
    }

    public long getTimeout() {
        return 5000;
    }
    
}
