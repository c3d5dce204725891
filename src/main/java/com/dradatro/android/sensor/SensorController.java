/*
 * Receives events from observed sensors of one category and drops those not newer than the last
 * delivered timestamp. The rest go to the subclass's processEvent, and the controller is itself
 * observable for processed events. configure selects the expected source type and timeout; until a
 * type is set, every valid incoming event only announces an available sensor. Session start,
 * pause, resume and completion arrive through the EventBus once registerSessionEvents is
 * called, and all of them except resume reset the filters and the timestamp. Most methods
 * synchronize on this controller, so sensor callbacks and session handlers run one at a time.
 */
package com.dradatro.android.sensor;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.data.SensorData;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.SensorAvailableEvent;
import com.dradatro.android.events.sensor.SensorEvent;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.events.system.SessionPausedEvent;
import com.dradatro.android.events.system.SessionResumedEvent;
import com.dradatro.android.events.system.SessionStartedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import minezo.binding.IObservable;
import minezo.binding.Observable;
import minezo.binding.Observer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class SensorController<T extends SensorEvent, V extends ProcessedSensorEvent, F extends SensorData> extends Observable<V> implements Observer {
    protected Sensor.SourceType sourceType;
    /**
     * Timestamp of the newest delivered data. It is the cut-off for stale events and the basis of
     * isTimedOut, and 0 means nothing has been delivered since the last reset.
     */
    protected long lastTimestamp;
    protected volatile boolean paused;
    protected int sessionId;
    protected int timeoutMs;
    protected volatile boolean sessionActive;
    private final List<Filter<F>> filters = new ArrayList<>();
    private final Sensor.SourceCategory category;

    public SensorController(Sensor.SourceCategory category, Class<V> cls) {
        super(cls);
        this.category = category;
        this.lastTimestamp = 0;
        // With the maximum timeout, isTimedOut stays false for any realistic reference time until
        // configure sets a real one.
        this.timeoutMs = Integer.MAX_VALUE;
        this.sessionActive = false;
    }

    public final void registerSessionEvents() {
        // The session service posts session start, pause, resume and completion on the EventBus;
        // delivery continues until unregisterSessionEvents is called.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public final void unregisterSessionEvents() {
        EventBus.getDefault().unregister(this);
    }

    protected long processEvent(T event, Sensor.SourceType sourceType, Sensor.SourceCategory category) {
        return onSensorValueReceivedInternally(event, sourceType, category);
    }

    public List<Sensor.SourceType> getSupportedTypes() {
        return getSourceOrder();
    }

    /**
     * The source-switching side used by SensorManager. currentSource is the source whose values
     * are processed; setNewSource selects it together with its timeout.
     */
    protected Sensor.SourceType currentSource;
    protected long timestampOfLastDeliveredValue;
    protected volatile boolean isSessionRunning;
    protected volatile boolean isSessionPaused;

    /**
     * Handles a value of the current source and returns the timestamp it delivered, or -1 to
     * leave the last delivered timestamp unchanged.
     */
    protected long onSensorValueReceivedInternally(T event, Sensor.SourceType sourceType, Sensor.SourceCategory category) {
        return -1;
    }

    /** Sources of this category from the lowest to the highest priority. */
    public List<Sensor.SourceType> getSourceOrder() {
        return new ArrayList<>();
    }

    public void afterPropertiesSet() {
    }

    /** Delivers values a filter still holds back, at the end of a session. */
    public void flushRemainingValues() {
    }

    /** Called when the current source timed out and no value of it is valid any longer. */
    public void invalidateSensorValue() {
    }

    public final Sensor.SourceType getCurrentSource() {
        return this.currentSource;
    }

    public final synchronized void setNewSource(Sensor.SourceType sourceType, int timeout) {
        this.currentSource = sourceType;
        configure(sourceType, timeout);
    }

    public final Sensor.SourceCategory getSourceCategory() {
        return this.category;
    }

    public final boolean isCurrentSensorTimedOut(Long referenceTime) {
        return isTimedOut(referenceTime);
    }

    public void setSensorTimeout(Sensor<?> sensor) {
        sensor.getSensorQuality().setCurrentQuality(Sensor.SensorQuality.SourceQuality.INVALID);
        sensor.timeoutDetected();
    }

    /** No source of this category is left: the current value is invalid. */
    public void invalidSensors() {
        invalidateSensorValue();
    }

    public void registerObservers() {
        registerSessionEvents();
    }

    public void unregisterObservers() {
        unregisterSessionEvents();
    }

    public void resetSensorController() {
        resetFilters();
    }

    /** Null until a value has been delivered since the last reset. */
    public final synchronized Long getTimestampOfLastDeliveredValue() {
        return this.lastTimestamp > 0 ? this.lastTimestamp : null;
    }

    public final void addFilter(Filter<F> filter) {
        this.filters.add(filter);
    }

    protected final F applyFilter(F data) {
        return applyFilters(data);
    }

    protected final F filter(F data) {
        return applyFilters(data);
    }

    /**
     * Each filter receives the previous filter's output, in the order they were added; with no
     * filters the input comes back unchanged.
     */
    public final F applyFilters(F data) {
        F filtered = data;
        synchronized (this) {
            for (Filter<F> filter : this.filters) {
                filtered = filter.apply(filtered);
            }
        }
        return filtered;
    }

    // Only events newer than the last delivered timestamp are processed; events from
    // a higher ranked source than the configured one announce a new sensor instead
    private synchronized void handleSensorEvent(T sensorEvent, Sensor.SourceType sourceType, Sensor.SourceCategory category) {
        // Events are skipped when null, when a single-reading event has no data, or when a batch
        // event has no samples.
        if (!(sensorEvent == null || (!sensorEvent.isActive() && sensorEvent.getData() == null) || (sensorEvent.isActive() && sensorEvent.getSamples() == null))) {
            // Events from the configured type, or from a different type with an equal or lower id,
            // fall through to processing.
            if (this.sourceType == null || (sourceType != this.sourceType && sourceType.getId() > this.sourceType.getId())) {
                EventManager.getInstance().fire(new SensorAvailableEvent(sourceType, category));
                Log.info("tracker", "new " + category + " sensor available: " + sourceType);
            } else {
                if (!sensorEvent.isActive()) {
                    if (sensorEvent.getData().getTimestamp() <= this.lastTimestamp) {
                        return;
                    }
                } else {
                    List samples = sensorEvent.getSamples();
                    List newerSamples = new ArrayList<>();
                    // The event's own list is sorted in place by the samples' natural order, then
                    // samples at or before lastTimestamp are dropped. For example, with
                    // lastTimestamp 100, samples 90, 110 and 120 keep 110 and 120.
                    Collections.sort(samples);
                    for (SensorData sample : (List<SensorData>) samples) {
                        if (sample.getTimestamp() > this.lastTimestamp) {
                            newerSamples.add(sample);
                        }
                    }
                    if (newerSamples.isEmpty()) {
                        return;
                    }
                    sensorEvent.setSamples(newerSamples);
                }
                long timestamp = processEvent(sensorEvent, sourceType, category);
                // processEvent returns the timestamp it delivered, or -1 or below to leave
                // lastTimestamp unchanged.
                this.lastTimestamp = timestamp <= -1 ? this.lastTimestamp : timestamp;
                this.timestampOfLastDeliveredValue = this.lastTimestamp;
            }
        }
    }

    @Override
    public void onPropertyChanged(IObservable<?> observable, Collection<Object> collection) {
        Sensor sensor = (Sensor) observable;
        // Every observed object is cast to Sensor, so this controller may only subscribe to
        // sensors.
        handleSensorEvent((T) sensor.get(), sensor.getSourceType(), sensor.getSourceCategory());
    }

    public final Sensor.SourceType getSourceType() {
        return this.sourceType;
    }

    public final synchronized void configure(Sensor.SourceType sourceType, Integer num) {
        this.sourceType = sourceType;
        // num is unboxed here, so a null timeout throws.
        this.timeoutMs = num;
    }

    public synchronized void resetFilters() {
        for (Filter<F> filter : this.filters) {
            filter.setOptions(this.sessionActive, this.paused);
        }
        // Zeroing the timestamp lets the next event of any age through again.
        this.lastTimestamp = 0;
        this.timestampOfLastDeliveredValue = 0;
    }

    public void onStart() {
    }

    public final Sensor.SourceCategory getCategory() {
        return this.category;
    }

    public static void resetQuality(Sensor<?> sensor) {
        sensor.getQuality().setCurrentQuality(Sensor.SensorQuality.SourceQuality.UNKNOWN);
    }

    public final synchronized boolean isTimedOut(Long l) {
        Log.e("timeout", "timestampOfLastDelivery: " + this.lastTimestamp + " reference value: " + l + " sensor timeout: " + this.timeoutMs);
        // Timed out when nothing newer than the reference minus the timeout was delivered. With
        // lastTimestamp 10000, reference 16000 and timeout 5000, 10000 < 11000 gives true.
        return this.lastTimestamp < l - ((long) this.timeoutMs);
    }

    public final synchronized void reset() {
        resetFilters();
        // Filters and timestamp are reset before listening restarts, so the first events
        // afterwards are not discarded as stale.
        startListening();
    }

    public void startListening() {
    }

    public void stopListening() {
    }

    public final synchronized long getLastTimestamp() {
        return this.lastTimestamp;
    }

    @Subscribe
    public synchronized void onSessionStarted(SessionStartedEvent sessionStartedEvent) {
        this.sessionActive = true;
        this.isSessionRunning = true;
        this.isSessionPaused = false;
        this.sessionId = sessionStartedEvent.getSessionId();
        for (Filter<F> filter : this.filters) {
            filter.setWindowSize(sessionStartedEvent.getSportTypeId());
        }
        resetFilters();
    }

    @Subscribe
    public synchronized void onSessionResumed(SessionResumedEvent sessionResumedEvent) {
        this.paused = false;
        this.isSessionPaused = false;
        Log.debug("tracker", "SensorController:onSessionResumed");
    }

    @Subscribe
    public synchronized void onSessionPaused(SessionPausedEvent sessionPausedEvent) {
        // The flag is set before the reset so the filters learn the paused state; resuming clears
        // it without resetting them.
        this.paused = true;
        this.isSessionPaused = true;
        resetFilters();
        Log.debug("tracker", "SensorController:onSessionPaused");
    }

    @Subscribe
    public synchronized void onSessionCompleted(SessionCompletedEvent sessionCompletedEvent) {
        // sessionActive is cleared before the reset so the filters are configured for no active
        // session.
        this.sessionActive = false;
        this.isSessionRunning = false;
        this.isSessionPaused = false;
        resetFilters();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
