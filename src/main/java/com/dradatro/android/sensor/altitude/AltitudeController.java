/*
 * Corrects and smooths altitude events from GPS or from the tile-based elevation source, then
 * republishes them asynchronously as processed events. Tile-based events feed a three-slot ring
 * buffer with the offset between GPS and tile altitude. GPS events have the average of that offset
 * subtracted, which pulls them toward tile elevations. Both paths then run through the
 * AltitudeFilter added in the constructor. An app setting picks which single source type is
 * supported.
 */
package com.dradatro.android.sensor.altitude;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.events.sensor.AltitudeEvent;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.SensorEvent;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.SensorController;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * This controller controls all altitude sensors including the GPS sensor.
 *
 */
public class AltitudeController extends SensorController {

	/**
	 * Ring buffer of recent offsets from samples with a positive GPS altitude; deltaIndex is the
	 * next slot to overwrite.
	 */
	private final float[] recentDeltas = new float[3];
	private int deltaIndex;
	
	@Override
	protected final long processEvent(SensorEvent newerEvent, Sensor.SourceType sourceType, Sensor.SourceCategory sourceCategory) {
		// Stays -1 for any source type other than the two handled below; otherwise it is the
		// timestamp of the filtered data.
		long rval = -1;
		AltitudeEvent event = (AltitudeEvent)newerEvent;
		Sensor.SourceType currentSource = event.getSourceType();
		
		switch(currentSource) {
		case ALTITUDE_GPS:
			AltitudeData filteredGPSData = event.getAltitudeData();
			float gpsAltitude = filteredGPSData.getAltitude();
			float correctedAltitude = gpsAltitude - getAverageDelta();			
			filteredGPSData.setAltitude(correctedAltitude);
			
			Log.d("altitude", "original gps value: " + gpsAltitude + " corrected value: " + filteredGPSData.getAltitude() + " delta: " + getAverageDelta());
			
			long previousTimestamp = lastTimestamp;
			AltitudeData filteredData = (AltitudeData) filter(filteredGPSData);
			ProcessedSensorEvent<AltitudeData> filteredEvent = new ProcessedSensorEvent<AltitudeData>(currentSource, sourceCategory, filteredData, 3, true);
			EventManager.getInstance().fireAsync(filteredEvent);
			rval = filteredData.getTimestamp();
			break;
		case ALTITUDE_CANYON20:
				
			long previousTimestampDradatro = lastTimestamp;
			Log.i("stridely", "onOnlineAltitudeReceived, currentSource: " + this.currentSource);
			AltitudeData filteredHardwareData = event.getAltitudeData();
			
			// Altitude plus delta restores the GPS altitude the tile sensor started from, so only
			// samples with a positive GPS altitude update the buffer.
			gpsAltitude = filteredHardwareData.getAltitude() + filteredHardwareData.getAltitudeDelta();
			if (gpsAltitude > 0) {
				float delta = filteredHardwareData.getAltitudeDelta();
	
				recentDeltas[deltaIndex] = delta;
				// Wraps after the last slot, so with three slots the index runs 0, 1, 2, 0.
				if (deltaIndex == recentDeltas.length -1) {
					deltaIndex = 0;
				} else {
					deltaIndex++;
				}
				
			}
			
			Log.d("altitude", "gps altitude: " + gpsAltitude + " corrected altitude: " + filteredHardwareData.getAltitude() + " avgDelta: " + getAverageDelta());
			
			filteredData = (AltitudeData) filter(filteredHardwareData);
			rval = filteredData.getTimestamp();
			
			filteredEvent = new ProcessedSensorEvent<AltitudeData>(currentSource, sourceCategory, filteredData, 3, true);
			EventManager.getInstance().fireAsync(filteredEvent);
		    break;
		}
	
		return rval;
	}
	
	public AltitudeController() {
		super(Sensor.SourceCategory.ALTITUDE, ProcessedSensorEvent.class);
		addFilter(new AltitudeFilter());
	}
	
	/**
	 * Averages only nonzero slots, so unfilled slots don't pull the mean toward zero. The sum and
	 * the mean are kept as float: deltas 5.5, 2.0 and one empty slot give sum 7.5, count 2 and
	 * result 3.75.
	 */
	private float getAverageDelta() {
		
		float rval = 0;
		float sum = 0;
		int nbr = 0;
		for(int i = 0; i < recentDeltas.length; i++) {
			if (recentDeltas[i] != 0) {
				sum += recentDeltas[i];
				nbr++;
			}
		}
		
		if (nbr > 0) {
			rval = sum / nbr;
		}
		
		return rval;
	}
	
	@Override
	public final List<Sensor.SourceType> getSupportedTypes() {
		List<Sensor.SourceType> list = new ArrayList<Sensor.SourceType>();
		// Exactly one type is returned, chosen by the elevation-service setting.
		boolean useGPSElevation = !DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().useDradatroElevationService.get();
		
		if (useGPSElevation) {
			list.add(Sensor.SourceType.ALTITUDE_GPS);
		} else {
			list.add(Sensor.SourceType.ALTITUDE_CANYON20);
		}
		return list;
	}

	@Override
	public final void startListening() {}

	@Override
	public final void stopListening() {}

	@Override
	public final void resetFilters() {
		super.resetFilters();

		// Offset history survives resets during an active session and is cleared only outside one.
		if (!sessionActive) {
			for (int i = 0; i < recentDeltas.length; i++) {
				recentDeltas[i] = 0;
			}
			deltaIndex = 0;
		}	
	}

	@Override
	public final void onStart() {}
}
