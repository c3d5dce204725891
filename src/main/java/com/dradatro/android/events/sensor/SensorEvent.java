/*
 * Generic base for sensor events: on top of Event's priority it holds a source type, a category,
 * one representative data item and an optional list of samples. Both public constructors delegate
 * to the private one, which sets source, category, priority and the processed flag. The copy
 * constructor carries over the given event's processed state and swaps in new data.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.common.util.events.Event;
import com.dradatro.android.data.SensorData;
import com.dradatro.android.sensor.Sensor;

import java.util.List;

public class SensorEvent<T extends SensorData> extends Event {
	private Sensor.SourceType sourceType;
	protected T data;
	/**
	 * Stays null unless setSamples is called, since no constructor fills it.
	 */
	protected List<T> samples;
	private Sensor.SourceCategory sourceCategory;
	private boolean active = false;
	private boolean processed;

	public SensorEvent(final Sensor.SourceType sourceType, final Sensor.SourceCategory sourceCategory, final T data, final Integer priority, final boolean active) {
		this(sourceType, sourceCategory, priority, active);
		this.data = data;
	}

	public SensorEvent(final SensorEvent<T> event, final T data) {
		// Samples are not copied, so the new event starts with no sample list.
		this(event.sourceType, event.sourceCategory, event.getPriority(), event.isProcessed());
		this.data = data;
	}

	private SensorEvent(final Sensor.SourceType sourceType, final Sensor.SourceCategory sourceCategory, final Integer priority, final boolean processed) {
		super(priority);
		this.sourceType = sourceType;
		this.sourceCategory = sourceCategory;
		this.processed = processed;
	}

	public final boolean isProcessed() {
		return processed;
	}

	public final void markProcessed() {
		// One-way: nothing here clears the flag once it is set.
		this.processed = true;
	}

	public final Sensor.SourceType getSourceType() {
		return this.sourceType;
	}

	/**
	 * Returns the representative data item of this event.
	 */
	public T getData() {
		return data;
	}

	public T getSensorData() {
		return data;
	}

	public final Sensor.SourceType getSensorType() {
		return sourceType;
	}

	/**
	 * A bulk event carries a list of samples instead of one data item.
	 */
	public final boolean isBulkEvent() {
		return samples != null;
	}

	public final List<T> getBulkSensorData() {
		return samples;
	}

	public final List<T> getSensorDataList() {
		return samples;
	}

	public void setSensorData(final T t) {
		data = t;
	}

	public final Sensor.SourceCategory getSourceCategory() {
		return sourceCategory;
	}

	public final boolean isActive() {
		return active;
	}

	/**
	 * Returns a list of samples for this message.
	 */
	public final List<T> getSamples() {
		return samples;
	}

	/**
	 * Keeps the given list reference, so later changes to that list show through getSamples.
	 */
	public final void setSamples(final List<T> samples) {
		this.samples = samples;
	}
}
