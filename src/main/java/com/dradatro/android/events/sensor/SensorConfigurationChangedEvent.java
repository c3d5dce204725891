/*
 * Event with priority 3 that reports a sensor's source type, category, connection state and
 * connect moment. Every constructor ends in the four-argument one. Only the two-argument form also
 * marks the event as a default configuration.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.common.util.events.Event;
import com.dradatro.android.sensor.Sensor;

public class SensorConfigurationChangedEvent extends Event {
	private Sensor.SourceType sourceType;
	private Sensor.SourceCategory sourceCategory;
	private Sensor.SensorConnectMoment connectMoment;
	private boolean connected;
	private boolean defaultConfig;

	public SensorConfigurationChangedEvent(final Sensor.SourceType sourceType, final Sensor.SourceCategory sourceCategory, final boolean connected) {
		// Without an explicit moment, CONFIGURATION is used.
		this(sourceType, sourceCategory, connected, Sensor.SensorConnectMoment.CONFIGURATION);
	}

	public SensorConfigurationChangedEvent(final Sensor.SourceType sourceType, final Sensor.SourceCategory sourceCategory, final boolean connected,
			final Sensor.SensorConnectMoment connectMoment) {
		super(3);
		this.sourceType = sourceType;
		this.sourceCategory = sourceCategory;
		this.connected = connected;
		this.connectMoment = connectMoment;
		// Cleared here, so only a caller that sets it after delegating reports a default
		// configuration.
		this.defaultConfig = false;
	}

	public SensorConfigurationChangedEvent(final Sensor.SourceType sourceType, final Sensor.SourceCategory sourceCategory) {
		this(sourceType, sourceCategory, false, Sensor.SensorConnectMoment.CONFIGURATION);
		// This has to follow the delegation, which has just cleared the flag; the result is
		// disconnected, has the CONFIGURATION moment and is a default configuration.
		this.defaultConfig = true;
	}

	public SensorConfigurationChangedEvent(final Sensor.SourceType sourceType, final Sensor.SourceCategory sourceCategory, final byte ignored) {
		// The byte value is ignored; unlike the two-argument form, this gives a disconnected event
		// that is not a default configuration.
		this(sourceType, sourceCategory, false);
	}

	public final Sensor.SourceType getSourceType() {
		return this.sourceType;
	}

	public final Sensor.SourceCategory getSourceCategory() {
		return this.sourceCategory;
	}

	public final boolean isConnected() {
		return this.connected;
	}

	public final Sensor.SensorConnectMoment getConnectMoment() {
		return this.connectMoment;
	}

	public final boolean isDefaultConfig() {
		return defaultConfig;
	}

	public final Sensor.SourceType getSensorType() {
		return this.sourceType;
	}

	public final Sensor.SourceCategory getSensorCategory() {
		return this.sourceCategory;
	}

	public final Sensor.SensorConnectMoment getSensorConnectMoment() {
		return this.connectMoment;
	}

	public final boolean getAutoconnect() {
		return this.connected;
	}

	/**
	 * No sensor type is chosen for the category, so its sensors are switched off.
	 */
	public final boolean isSensorCategoryDeactivated() {
		return this.sourceType == Sensor.SourceType.NOT_SET;
	}
}
