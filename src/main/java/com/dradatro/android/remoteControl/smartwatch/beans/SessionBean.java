/*
 * Holds the figures of one session (timing, heart rate, speed and pace, elevation, weather,
 * workout settings, three byte traces and a position) as public fields so it can be passed between
 * Android components as a Parcelable. writeToParcel flattens every field into a Parcel in a fixed
 * sequence. The Parcel constructor, reached through CREATOR, reads them back in that same
 * sequence. The two methods share nothing but the fields, so they only stay correct while their
 * sequences match one for one.
 */
package com.dradatro.android.remoteControl.smartwatch.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionBean implements Parcelable {

	public int pauseTime;
	public int mood;
	public int surface;
	public int dehydration;
	public int avgHeartRate;
	public float avgSpeed;
	public int calories;
	public int distance;
	public long duration;
	public float pace;
    public float avgPace;
    public float elevationGain;
    public float elevationLoss;
    public float gpsElevationGain;
    public float gpsElevationLoss;
	/**
	 * Raw byte blobs that this class only carries and never inspects; each may be null, since
	 * createByteArray returns null for an array written as null.
	 */
	public byte[] gpsTrace;
	public byte[] hrTrace;
	public byte[] speedTrace;
	public int heartRate;
	public int internalSessionId;
	public boolean isLiveSession;

	public int serverSessionId;
	public int maxHeartRate;
	public int sportType;
	public long startTime;
	public long endTime;
	public float maxSpeed;

	public int weatherCondition;
	/**
	 * temperature, workoutSubType, lat and lng are boxed so they can be null; writeValue/readValue
	 * record a type tag with each, which keeps null distinct from zero.
	 */
	public Float temperature;
	public int relativeHumidity;
	public int windDirectionDegree;
	public int windDirection;
	public float windSpeed;
	public int minElevation;
	public int maxElevation;

	public int workoutType;
	public Integer workoutSubType;
	public float workoutSubTypeData1;
	public int workoutSubTypeData2;
	public int workoutSubTypeData3;

	public String routeId;
	public int storyRunId;

	public int ghostRunSessionId;

	public Double lat;
	public Double lng;

    public SessionBean() {

	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout and differs from the declaration order
        // (routeId comes before relativeHumidity, for example), so any added, removed or reordered
        // field must be mirrored at the same position in SessionBean(Parcel).
        dest.writeInt(this.pauseTime);
        dest.writeInt(this.mood);
        dest.writeInt(this.surface);
        dest.writeInt(this.dehydration);
        dest.writeInt(this.avgHeartRate);
        dest.writeFloat(this.avgSpeed);
        dest.writeInt(this.calories);
        dest.writeInt(this.distance);
        dest.writeLong(this.duration);
        dest.writeFloat(this.pace);
        dest.writeFloat(this.avgPace);
        dest.writeFloat(this.elevationGain);
        dest.writeFloat(this.elevationLoss);
        dest.writeFloat(this.gpsElevationGain);
        dest.writeFloat(this.gpsElevationLoss);
        // writeByteArray stores a length before the bytes, or a marker for null, so each trace can
        // have its own size.
        dest.writeByteArray(this.gpsTrace);
        dest.writeByteArray(this.hrTrace);
        dest.writeByteArray(this.speedTrace);
        dest.writeInt(this.heartRate);
        dest.writeInt(this.internalSessionId);
        // The flag goes as one byte, 1 for true and 0 for false.
        dest.writeByte(isLiveSession ? (byte) 1 : (byte) 0);
        dest.writeInt(this.serverSessionId);
        dest.writeInt(this.maxHeartRate);
        dest.writeInt(this.sportType);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeFloat(this.maxSpeed);
        dest.writeInt(this.weatherCondition);
        dest.writeValue(this.temperature);
        dest.writeInt(this.workoutType);
        dest.writeValue(this.workoutSubType);
        dest.writeFloat(this.workoutSubTypeData1);
        dest.writeInt(this.workoutSubTypeData2);
        dest.writeInt(this.workoutSubTypeData3);
        dest.writeString(this.routeId);
        dest.writeInt(this.relativeHumidity);
        dest.writeInt(this.windDirectionDegree);
        dest.writeInt(this.windDirection);
        dest.writeFloat(this.windSpeed);
        dest.writeInt(this.minElevation);
        dest.writeInt(this.maxElevation);
        dest.writeInt(this.storyRunId);
        dest.writeInt(this.ghostRunSessionId);
        dest.writeValue(this.lat);
        dest.writeValue(this.lng);
    }

    /**
     * Rebuilds a session by reading values in exactly the order writeToParcel wrote them; a Parcel
     * carries no field names, so a mismatch shifts every later read onto the wrong data or into a
     * failed cast rather than reporting the field.
     */
    protected SessionBean(Parcel in) {
        this.pauseTime = in.readInt();
        this.mood = in.readInt();
        this.surface = in.readInt();
        this.dehydration = in.readInt();
        this.avgHeartRate = in.readInt();
        this.avgSpeed = in.readFloat();
        this.calories = in.readInt();
        this.distance = in.readInt();
        this.duration = in.readLong();
        this.pace = in.readFloat();
        this.avgPace = in.readFloat();
        this.elevationGain = in.readFloat();
        this.elevationLoss = in.readFloat();
        this.gpsElevationGain = in.readFloat();
        this.gpsElevationLoss = in.readFloat();
        this.gpsTrace = in.createByteArray();
        this.hrTrace = in.createByteArray();
        this.speedTrace = in.createByteArray();
        this.heartRate = in.readInt();
        this.internalSessionId = in.readInt();
        // Any nonzero byte reads as true, matching the 1/0 written for isLiveSession.
        this.isLiveSession = in.readByte() != 0;
        this.serverSessionId = in.readInt();
        this.maxHeartRate = in.readInt();
        this.sportType = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.maxSpeed = in.readFloat();
        this.weatherCondition = in.readInt();
        // readValue returns an Object chosen by the stored type tag; the cast holds because
        // writeValue stored a Float or null at this position.
        this.temperature = (Float) in.readValue(Float.class.getClassLoader());
        this.workoutType = in.readInt();
        this.workoutSubType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.workoutSubTypeData1 = in.readFloat();
        this.workoutSubTypeData2 = in.readInt();
        this.workoutSubTypeData3 = in.readInt();
        this.routeId = in.readString();
        this.relativeHumidity = in.readInt();
        this.windDirectionDegree = in.readInt();
        this.windDirection = in.readInt();
        this.windSpeed = in.readFloat();
        this.minElevation = in.readInt();
        this.maxElevation = in.readInt();
        this.storyRunId = in.readInt();
        this.ghostRunSessionId = in.readInt();
        this.lat = (Double) in.readValue(Double.class.getClassLoader());
        this.lng = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to unparcel the type; newArray only allocates an
     * array of the requested size whose slots are all null.
     */
    public static final Parcelable.Creator<SessionBean> CREATOR = new Parcelable.Creator<SessionBean>() {
        public SessionBean createFromParcel(Parcel source) {
			return new SessionBean(source);
		}

		public SessionBean[] newArray(int size) {
			return new SessionBean[size];
		}
	};
}
