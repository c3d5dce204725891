/*
 * Holds one recorded or manually entered workout: ids, timing, distance, elevation, speed,
 * calories, weather, surface and feeling ids, a note, pulse and cadence values, and attached
 * geotagged photos. The constructor stamps the start and end time with the current clock, so a new
 * session has zero run time until setEndTime or setPause change it. Callers fill the session
 * through setters and read it back through getters. clone copies another session's state into this
 * one, and getRunTime derives active time from the start, end and pause fields.
 */
package com.dradatro.android.database;

import android.content.Context;
import android.location.Location;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.data.GeotaggedPhoto;

import java.io.Serializable;
import java.util.Vector;

public class Session implements Serializable 
{
	private static final long serialVersionUID = 1L;
	/**
	 * Local identifier; it is -1 until setInternalId assigns one, and clone leaves it untouched.
	 */
	private long m_id;
	private long m_serverSessionId;
	private int m_sportType;
	private double m_distance;
	private long m_pauseInMilliseconds;
	private long m_startTime;
	private long m_endTime;
	private int m_upwardInMeter;
	private int m_downwardInMeter;
	private float m_maxSpeed;
	private int m_calories;
	private Location m_startLocation;
	private Vector<GeotaggedPhoto> mGeotaggedPhotos;
	private int m_type = TRACKED;
	private boolean m_isOnline;
	private long mServerUpdatedAt;
	
	private float m_temperature;
	private int m_weatherId;
	private int m_surfaceId;
	private int m_feelingId;
	private String m_note;
	
	private int m_maxPulse;
	private int m_avgPulse;
	
	private int m_avgCadence;
	private int m_maxCadence;
	private int m_crankRevolutions; // The number of crank revolutions.
	private int m_wheelCircumference; // The wheel circumference.

	public Session(int sportType) 
	{
		super();
		
		m_id = -1;
		m_serverSessionId = 0;
		// Placeholder only; it is overwritten with the sportType argument further down.
		m_sportType = -1;
		m_distance = 0.0;
		m_pauseInMilliseconds = 0;
		m_startTime = -1;
		m_endTime = -1;
		m_upwardInMeter = 0;
		m_downwardInMeter = 0;
		m_maxSpeed = 0;
		m_calories = 0;
		m_startLocation = null;
		m_type = TRACKED;
		m_isOnline = false;
		mServerUpdatedAt = 0;
		
		// Starts as NaN rather than 0; any comparison with NaN is false, so test it with
		// Float.isNaN.
		m_temperature = Float.NaN;
		m_weatherId = 0;
		m_surfaceId = 0;
		m_feelingId = 0;
		m_note = "";
		m_maxPulse = 0;
		m_avgPulse = 0;
		
		m_avgCadence = 0;
		m_maxCadence = 0;
		m_crankRevolutions = 0;
		m_wheelCircumference = 0;
		
		m_sportType = sportType;

		m_startTime = System.currentTimeMillis();
		// End starts equal to start, so getRunTime returns 0 for a fresh session (for example,
		// 1000 - 1000 - 0).
		this.m_endTime = this.m_startTime;
		
		mGeotaggedPhotos = new Vector<GeotaggedPhoto>();
	}

	/**
	 * The Context argument is not used; only the sport type is stored.
	 */
	public void setSportType(Context ctx, int sportType)
	{
		m_sportType = sportType;
	}
	
	public void setUpwardInMeter(int elevation) 
	{
		m_upwardInMeter = elevation;
	}

	public void setDownwardInMeter(int negativeElevation) 
	{
		m_downwardInMeter = negativeElevation;
	}

	/**
	 * Copies every field except m_id, so the receiver keeps its own internal id. The photo vector
	 * and start location are taken by reference, so a photo added later through either session
	 * shows up in both.
	 */
	public void clone(Session session) 
	{
		m_sportType = session.getSportType();
		m_startLocation = session.getStartLocation();
		m_distance = session.getDistance();
		m_startTime = session.getStartTime();
		m_endTime = session.getEndTime();
		m_pauseInMilliseconds = session.getPauseInMilliseconds();
		m_maxSpeed = session.getMaxSpeed();
		m_upwardInMeter = session.getUpwardInMeter();
		m_downwardInMeter = session.getDownwardInMeter();
		m_calories = session.getCalories();
		m_isOnline = session.isOnline();
		m_serverSessionId = session.getServerSessionId();
		mServerUpdatedAt = session.getServerUpdatedAt();
		mGeotaggedPhotos = session.getGeotaggedPhotos();
		m_type = session.getType();
		m_temperature = session.getTemperature();
		m_weatherId = session.getWeatherId();
		m_surfaceId = session.getSurfaceId();
		m_feelingId = session.getFeelingId();
		m_note = session.getNote();
		m_maxPulse = session.getMaxPulse();
		m_avgPulse = session.getAvgPulse();
		m_avgCadence = session.getAvgCadence();
		m_maxCadence = session.getMaxCadence();
		m_crankRevolutions = session.getCrankRevolutions();
		m_wheelCircumference = session.getWheelCircumference();
	}

	public long getStartTime() {
		return m_startTime;
	}

	public void setDistance(double distance) 
	{
		m_distance = distance;
	}

	public void setPause(long millisec) 
	{
		m_pauseInMilliseconds = millisec;
	}

	public void setCalories(int calories) 
	{
		m_calories = calories;
	}

	public void setMaxSpeed(float val) 
	{
		m_maxSpeed = val;
	}

	public void setInternalId(long id) 
	{
		m_id = id;
	}

	public long getInternalId() 
	{
		return m_id;
	}

	public int getSportType() 
	{
		return m_sportType;
	}

	public double getDistance() 
	{
		return m_distance;
	}
	
	/**
	 * Truncates toward zero rather than rounding; for example, 12.9 gives 12 and -0.5 gives 0.
	 */
	public int getDistanceRounded(){
		
		return (int)m_distance;
	}

	public long getEndTime() 
	{
		return m_endTime;
	}

	public long getPauseInMilliseconds() 
	{
		return m_pauseInMilliseconds;
	}

	public float getMaxSpeed() 
	{
		return m_maxSpeed;
	}

	public int getCalories() 
	{
		return m_calories;
	}

	public int getUpwardInMeter() 
	{
		return m_upwardInMeter;
	}

	public int getDownwardInMeter() 
	{
		return m_downwardInMeter;
	}

	public long getServerSessionId()
	{
		return m_serverSessionId;
	}
	
	public boolean isOnline() 
	{
		return m_isOnline;
	}

	public Location getStartLocation() 
	{
		return m_startLocation;
	}

	/**
	 * The server timestamp is stored only when going online; setting offline keeps the last
	 * updatedAt value.
	 */
	public void setOnline(boolean b, long updatedAt) 
	{
		if (b) {
			mServerUpdatedAt = updatedAt;
		}
		Session.this.m_isOnline = b;	
	}

	public long getServerUpdatedAt() 
	{
		return mServerUpdatedAt;
	}
	
	/**
	 * The int argument is widened to the long field, so ids above Integer.MAX_VALUE cannot be set
	 * through this method.
	 */
	public void setServerSessionId(int result) 
	{
		m_serverSessionId = result;
	}

	/**
	 * Subtracts corrSec from the start time as given, with no unit conversion. A positive value
	 * moves the start earlier and makes getRunTime longer by the same amount.
	 */
	public void correctStartTime(int corrSec) 
	{
		m_startTime -= corrSec;
	}
	
	/**
	 * Active time is end minus start minus pause; for example, start 1000, end 61000 and pause
	 * 10000 give 50000. The long result is cast to int, so spans above Integer.MAX_VALUE wrap to
	 * wrong values.
	 */
	public int getRunTime()
	{
		return (int)(m_endTime - m_startTime - m_pauseInMilliseconds);
	}

	public void setEndTime(long endTime) 
	{
		m_endTime = endTime;
	}

	public void setStartTime(long time) 
	{
		m_startTime = time;
	}

	public static final int TRACKED = 1;
	public static final int MANUAL = 2;
	
	/**
	 * Only TRACKED and MANUAL are accepted; any other value leaves the current type unchanged and
	 * logs a warning.
	 */
	public void setType(int type)
	{
		if (type == TRACKED || type == MANUAL)
			m_type = type;
		else 
			Log.warn("sportsapp", "Session setType: type not supported");
	}
	
	public boolean isSessionTypeManual() 
	{
		return m_type == MANUAL;
	}
	
	public int getType() 
	{
		return m_type;
	}

	public void setAvgPulse(int pulse) 
	{
		m_avgPulse = pulse;
	}

	public void setMaxPulse(int pulse) 
	{
		m_maxPulse = pulse;
	}

	public void setAvgCadence(int cadence) 
	{
		m_avgCadence = cadence;
	}
	
	public void setMaxCadence(int cadence) 
	{
		m_maxCadence = cadence;
	}
	
	public void setCrankRevolutions(int revolutions)
	{
		m_crankRevolutions = revolutions;
	}
	
	public void setWheelCircumference(int mm)
	{
		m_wheelCircumference = mm;
	}
	
	public void setNote(String note) 
	{
		m_note = note;
	}

	public void setFeelingId(int feelingId) 
	{
		m_feelingId = feelingId;
	}

	public void setSurfaceId(int surfaceId) 
	{
		m_surfaceId = surfaceId;
	}

	public void setWeatherId(int weatherId) 
	{
		m_weatherId = weatherId;
	}

	public void setTemperature(float temperature) 
	{
		m_temperature = temperature;
	}

	public int getAvgPulse() 
	{
		return m_avgPulse;
	}

	public int getMaxPulse() 
	{
		return m_maxPulse;
	}
	
	public int getAvgCadence() 
	{
		return m_avgCadence;
	}
	
	public int getMaxCadence() 
	{
		return m_maxCadence;
	}

	public int getCrankRevolutions()
	{
		return m_crankRevolutions;
	}
	
	public int getWheelCircumference()
	{
		return m_wheelCircumference;
	}
	
	public String getNote() 
	{
		return m_note;
	}

	public int getFeelingId() 
	{
		return m_feelingId;
	}

	public int getSurfaceId() 
	{
		return m_surfaceId;
	}

	public int getWeatherId() 
	{
		return m_weatherId;
	}

	public float getTemperature() 
	{
		return m_temperature;
	}
	
	/**
	 * Appends to the vector currently held, which after clone or setGeotaggedPhotos may be shared
	 * with another session.
	 */
	public void addGeotaggedPhoto(GeotaggedPhoto photo)
	{
		mGeotaggedPhotos.add(photo);
	}
	public Vector<GeotaggedPhoto> getGeotaggedPhotos() 
	{
		return mGeotaggedPhotos;
	}
	public void setGeotaggedPhotos(Vector<GeotaggedPhoto> geotaggedPhotos) 
	{
		mGeotaggedPhotos = geotaggedPhotos;
	}

	@Override
	public String toString() 
	{
		// Uses getRunTime, so the printed runtime already has the pause subtracted.
		return "internalId: " + m_id + " distance: " + m_distance + " startTime: " + getStartTime() + " runtime: " + getRunTime() + " sportType: " + m_sportType;
	}
}
