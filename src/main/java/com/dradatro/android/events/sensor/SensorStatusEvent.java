/*
 * Event with priority 3 that reports a sensor category's current quality, a numeric quality value
 * and the previous quality. The two checks both treat INVALID and UNKNOWN as unusable. toString
 * prints all four values.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.common.util.events.Event;
import com.dradatro.android.sensor.Sensor;

public class SensorStatusEvent extends Event {
	private Sensor.SourceCategory sourceCategory;
	private Sensor.SensorQuality.SourceQuality quality;
	private Sensor.SensorQuality.SourceQuality previousQuality;
	/**
	 * Exposed only through toString; no getter returns it.
	 */
	private float qualityNumeric;

	public SensorStatusEvent(final Sensor.SourceCategory sourceCategory, final Sensor.SensorQuality.SourceQuality sourceQuality, final float qualityNumeric, final Sensor.SensorQuality.SourceQuality previousQuality) {
		super(3);
		this.sourceCategory = sourceCategory;
		this.quality = sourceQuality;
		this.qualityNumeric = qualityNumeric;
		this.previousQuality = previousQuality;
	}

	public final boolean isQualityInvalid() {
		// Calls equals on quality, so a null quality throws; any value other than INVALID or
		// UNKNOWN gives false.
		return quality.equals(Sensor.SensorQuality.SourceQuality.INVALID) || quality.equals(Sensor.SensorQuality.SourceQuality.UNKNOWN);
	}

	public final boolean isPreviousQualityValid() {
		// The same INVALID-or-UNKNOWN test, negated and applied to previousQuality; for example, a
		// change from UNKNOWN to any other quality gives false here and false from
		// isQualityInvalid.
		return !previousQuality.equals(Sensor.SensorQuality.SourceQuality.INVALID) && !previousQuality.equals(Sensor.SensorQuality.SourceQuality.UNKNOWN);
	}

	public final Sensor.SensorQuality.SourceQuality getQuality() {
		return this.quality;
	}

	public final Sensor.SourceCategory getSourceCategory() {
		return this.sourceCategory;
	}

	@Override
	public String toString() {
		// Each enum is converted with toString, so a null category or quality throws instead of
		// printing null.
		StringBuilder builder = new StringBuilder();
		builder.append("SensorStatusEvent [sensorCategory=");
		builder.append(sourceCategory.toString());
		builder.append(", quality=");
		builder.append(quality.toString());
		builder.append(", previousQuality=");
		builder.append(previousQuality.toString());
		builder.append(", qualityNumeric=");
		builder.append(qualityNumeric);
		builder.append("]");
		return builder.toString();
	}

	public final Sensor.SourceCategory getSensorCategory() {
		return this.sourceCategory;
	}

	public final Sensor.SourceCategory getCategory() {
		return this.sourceCategory;
	}

	/**
	 * The sensor delivers no valid values now.
	 */
	public final boolean hasError() {
		return isQualityInvalid();
	}

	public final boolean isSensorLost() {
		return isQualityInvalid();
	}

	/**
	 * The sensor delivered valid values before this change.
	 */
	public final boolean wasConnected() {
		return isPreviousQualityValid();
	}

	public final boolean wasSensorPrevouislyAvailable() {
		return isPreviousQualityValid();
	}
}
