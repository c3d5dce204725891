package com.apptimize;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Write-optimized wrapper for the storage layer that can submit a write in batches.
 */
public class EventBatchQueue {
    private final List<EventItem> pending = new LinkedList<EventItem>();
    private final Storage storage;
    private ScheduledFuture<?> flushTask;
    private ConfigStore scheduler;

    private EventBatchQueue(Storage storage, ConfigStore scheduler) {
        this.storage = storage;
        this.scheduler = scheduler;
    }

    /**
     * Pass all pending events to the given writer.
     * @param writer Write handler for pending items.
     */
    public void writeTo(EventListener writer) {
        scheduler.threading().checkThread();
        if (!pending.isEmpty()) { writer.write(pending); }
    }

    /**
     * Flush all pending events in our queue to storage, and clear it.
     */
    public void flush() {
        scheduler.threading().checkThread();
        if (!pending.isEmpty()) {
            EventListener l = storage.session().open();
            try {
                l.write(pending);
                l.commit();
            } finally {
                l.close();
            }
            pending.clear();
        }
    }

    /**
     * Queue a single event for insertion.
     */
    public void enqueue(EventItem event) {
        scheduler.threading().checkThread();
        pending.add(event);
    }

    /**
     * Number of events pending in this queue.
     */
    public int size() {
        scheduler.threading().checkThread();
        return pending.size();
    }

    public void clear() {
        scheduler.threading().checkThread();
        pending.clear();
    }

    public void cancelScheduled() {
        flushTask.cancel(false);
    }

    /**
     * Create a batch queue and schedule its flush task every 2 seconds.
     * @param destination Backing storage for events.
     * @param container Scheduling container.
     * @param scheduler Executor that runs the periodic flush task.
     */
    public static EventBatchQueue create(Storage destination, ConfigStore container,
                                         ScheduledExecutorService scheduler) {
        EventBatchQueue batchQueue = new EventBatchQueue(destination, container);
        batchQueue.flushTask = scheduler.scheduleWithFixedDelay(new FlushTask(container, batchQueue), 2000, 2000,
                                                                TimeUnit.MILLISECONDS);
        return batchQueue;
    }
}
