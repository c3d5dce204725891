/*
 * Removes spikes from GPS altitude and smooths it, while tile-based altitudes pass through
 * unchanged. A GPS sample that changes faster than 10 m/s against the last accepted sample is
 * replaced by that sample's altitude, up to five times in a row. Any other sample is averaged with
 * the retained recent samples.
 */
package com.dradatro.android.sensor.altitude;

import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.SensorData;
import com.dradatro.android.sensor.Filter;
import com.dradatro.android.sensor.Sensor;

import java.util.Iterator;
import java.util.Vector;

/**
 * meant to remove spikes from the altitude signal
 *
 */
public class AltitudeFilter implements Filter {

	private Vector<AltitudeData> recentAltitudes;
	private AltitudeData lastAltitude;
	/**
	 * Counts consecutive rejected spikes and resets to 0 whenever a sample is accepted.
	 */
	private int spikeCount = 0;
	
	
	
	public AltitudeFilter() {
		resetState();
	}
	
	
	private void resetState() {
		recentAltitudes = new Vector<AltitudeData>();
		lastAltitude = null;
		spikeCount = 0;
	}
	
	@Override
	public final void setWindowSize(int size) {
	}

	/**
	 * Ignores both flags and just clears all state.
	 */
	@Override
	public final void setOptions(boolean circle, boolean discard) {
		resetState();
	}

	@Override
	public final SensorData apply(SensorData rawData) {
		
		int averageWindowSize = 3;
		long periodLength = 60000;
		
		SensorData data = null;
		
		AltitudeData rawAltitude = (AltitudeData)rawData;
		
		if (rawAltitude == null) {
			data = null;
		} else if (rawAltitude.getSourceType().equals(Sensor.SourceType.ALTITUDE_CANYON20)) {
			// A switch from GPS to tile data discards the GPS history, so the next GPS sample
			// reseeds the filter.
			if ((lastAltitude != null) && lastAltitude.getSourceType().equals(Sensor.SourceType.ALTITUDE_GPS) ) {
				recentAltitudes.clear();
				lastAltitude = null;
			}
			data = rawAltitude;
		} else {
		
			int filterResult = 0;
			float newAltitude = rawAltitude.getAltitude();
			
			long correctedTimestamp = rawAltitude.getSensorTimestamp();
			
			if (recentAltitudes.isEmpty() || lastAltitude == null) {
				lastAltitude = rawAltitude;
				addAltitude(rawAltitude);
			} else {
				long timeDiff = rawAltitude.getTimestamp() - lastAltitude.getTimestamp();
				double dAltitude = rawAltitude.getAltitude() - lastAltitude.getAltitude();
				// fractional seconds
				double seconds = timeDiff / 1000.0;
				double dAltitudeRate = Math.abs(dAltitude / seconds);		
				
				// Example: a 30 m change over 2 s is 15 m/s, which counts as a spike. The sixth
				// consecutive spike is accepted and resets the count.
				if (dAltitudeRate > 10 && spikeCount < 5) {
					filterResult = 3;
					spikeCount++;
				} else {
					spikeCount = 0;
				}
				
				// 3 = spike in timebased filtering, discard current value and use previous
				if (3 == filterResult) {
					
					newAltitude = lastAltitude.getAltitude();
					
				} else {
					int sum = 0;
					// nbr starts at 1 to count the new sample added after the loop. Example: a
					// retained 100 m sample and a new 104 m sample give 204 / 2 = 102. Because sum
					// is an int, fractions are truncated.
					int nbr = 1;
					
					// 1st remove all old values and calc the remaining sum and nbr
					Iterator<AltitudeData> iter = recentAltitudes.iterator();

					AltitudeData entry = null;
					long oldestAllowedTime = correctedTimestamp - periodLength;
					while (iter.hasNext()) {
						entry = iter.next();
						
						if (oldestAllowedTime > entry.getSensorTimestamp()) {
							iter.remove();
						} 
					}	
						
					// 2b limit size of avg window
					int start = 0;
					if (recentAltitudes.size() > averageWindowSize) {
						start = recentAltitudes.size() - averageWindowSize - 1;
					}
					
					for(int i = start; i < recentAltitudes.size(); i++) {
						sum += recentAltitudes.get(i).getAltitude();
						nbr++;
					}	
				
					// 2b: add new gps value to sum
					sum += newAltitude;
					
					// calc avg from sum and nbr
					newAltitude = sum / nbr;
				
		    		rawAltitude.setUncorrectedValue(newAltitude);
		    		
					// The spike reference moves only on accepted samples, so the next sample after
					// a rejected spike is compared with the older value.
					lastAltitude = rawAltitude;
					addAltitude(rawAltitude);
				}
			}
			
			// The returned object is the clone carrying the filtered altitude; rawAltitude keeps
			// its own altitude.
			data = (AltitudeData)rawAltitude.clone();
			((AltitudeData)data).setAltitude(newAltitude);
		}
		
	    return data;
	}
	
	private void addAltitude(AltitudeData altitude) {
		recentAltitudes.add(altitude);
		
		if (recentAltitudes.size() > averageWindowSize) {
			recentAltitudes.remove(0);
		}
	}

	private int averageWindowSize = 3;

}
