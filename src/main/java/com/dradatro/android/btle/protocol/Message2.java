package com.dradatro.android.btle.protocol;

import android.os.SystemClock;

import java.io.Serializable;

/**
 * The Base class for all the different types of messages.
 *
 * @see Packet
 * @see LabeledMessage
 */
public abstract class Message2 implements Serializable {

    /**
     * Taken at construction from the monotonic clock, so it holds across serialization and does
     * not follow wall-clock changes.
     */
    private final long timestamp = SystemClock.elapsedRealtimeNanos();
    private String name;
    /**
     * Sequence and retry count both start at 0 until they are set.
     */
    private int sequence = 0;
    private int retryCount = 0;

    /**
     * @return retry count
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * decrements the retry count of the message.
     */
    public void decrementRetryCount() {
        // Nothing stops the count from going below zero; callers must check getRetryCount before
        // retrying.
        retryCount--;
    }

    /**
     * sets the retry count of the message
     *
     * @param count the number of retries
     *
     */
    public void setRetryCount(final int count) {
        retryCount = count;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(final String aName) {
        this.name = aName;
    }

    /**
     * default implementation. Subclasses may override it to return their own timeout.
     *
     * @return default timeout = 5s
     */
    public long getTimeout() {
        // The value is in milliseconds, so 5000 means five seconds.
        return 5000L;
    }

    /**
     * @return the timestamp in ns when message was created.
     */
    public final long getTimestamp() {
        return this.timestamp;
    }

    /**
     * @param i the sequence number of the message
     */
    public final void setSequence(final int i) {
        this.sequence = i;
    }

    /**
     * @return the sequence number of the message
     */
    public final int getSequence() {
        return this.sequence;
    }
}
