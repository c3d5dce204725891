/*
 * Packs one snapshot of workout readings into an Android Parcelable so it can be handed between
 * components as a single object. Measurements, averages and maxima are kept as ready-formatted
 * strings next to separate unit strings, while the flags and the sport type are boxed values that
 * stay null until a setter runs. A sender fills an instance through the setters, and Android
 * flattens it with writeToParcel. The receiving side rebuilds it through CREATOR, which calls the
 * private Parcel constructor. That constructor must read every field in exactly the order
 * writeToParcel writes it, because a Parcel carries no field names.
 */
package com.dradatro.android.remoteControl.smartwatch.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradatro.android.remoteControl.smartwatch.TileHelper;
import com.dradatro.android.remoteControl.smartwatch.TileHelper.Tile;

/**
 * Plain holder with getters and setters; the only logic beyond that is the heartrate check and the
 * Parcel round trip.
 */
public class CommunicationBeanPhoneData implements Parcelable {

    /**
     * Readings are stored as display strings; nothing in this class parses or converts them. A
     * change of unit therefore has to be made by the sender, both here and in the matching unit
     * field below.
     */
    private String avgHeartrate;
    private String avgPace;
    private String avgSpeed;
    private String calories;
    private String distance;
    private String duration;
    private String durationShort;
    private String elevation;
    private String elevationGain;
    private String elevationLoss;
    private String heartrate;
    /**
     * Boxed so that "not set" (null) survives the Parcel round trip; the setter takes a primitive,
     * so once set through it the value is never null again.
     */
    private Boolean isMetric;
    private Boolean isLiveSession;
    private String maxHeartrate;
    private String maxSpeed;
    private String pace;
    private String speed;
    private String temperature;

    /**
     * This block is written and read after the four tile ordinals, at the very end of the parcel,
     * not next to the other readings.
     */
    private String cadence;
    private String maxCadence;
    private String avgCadence;
    private String stepFrequency;
    private String gradient;
    private String rateOfClimb;

    /**
     * Unit labels paired with the reading strings above, for example distance with distanceUnit;
     * each travels as its own string.
     */
    private String caloriesUnit;
    private String distanceUnit;
    private String elevationUnit;
    private String heartrateUnit;
    private String speedUnit;
    /**
     * Null until setSportType is called; a caller that unboxes the getter result to int before
     * that would get a NullPointerException.
     */
    private Integer sportType;
    private String temperatureUnit;
    private String cadenceUnit;
    private String stepFrequencyUnit;
    private String gradientUnit;
    private String rateOfClimbUnit;

    private Boolean isGpsAvailable;

    private Boolean isSessionPaused;
    private Boolean isSessionRunning;
    private Boolean isHistorySessionNew;

    /**
     * Four tile slots chosen from the Tile enum; null means the slot is empty and is sent as -1.
     */
    private TileHelper.Tile top;
    private TileHelper.Tile bottomLeft;
    private TileHelper.Tile bottomMiddle;
    private TileHelper.Tile bottomRight;

    /**
     * Leaves every field null; the sender is expected to fill it through the setters before
     * parceling.
     */
    public CommunicationBeanPhoneData() {

    }

    /**
     * Rebuilds an instance from a Parcel filled by writeToParcel, reading each value in the same
     * order it was written; moving, adding or removing a read here without the matching write
     * shifts every later field.
     */
    private CommunicationBeanPhoneData(Parcel in) {
        avgHeartrate = in.readString();
        avgPace = in.readString();
        avgSpeed = in.readString();
        calories = in.readString();
        distance = in.readString();
        duration = in.readString();
        durationShort = in.readString();
        elevation = in.readString();
        elevationGain = in.readString();
        elevationLoss = in.readString();
        heartrate = in.readString();
        // readValue returns null when writeValue was given null, so an unset flag stays unset on
        // the receiving side.
        isMetric = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isLiveSession = (Boolean) in.readValue(Boolean.class.getClassLoader());
        maxHeartrate = in.readString();
        maxSpeed = in.readString();
        pace = in.readString();
        speed = in.readString();
        temperature = in.readString();
        caloriesUnit = in.readString();
        distanceUnit = in.readString();
        elevationUnit = in.readString();
        heartrateUnit = in.readString();
        speedUnit = in.readString();
        // Read between speedUnit and temperatureUnit, matching where writeToParcel places it.
        sportType = (Integer) in.readValue(Integer.class.getClassLoader());
        temperatureUnit = in.readString();
        isGpsAvailable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isSessionPaused = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isSessionRunning = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isHistorySessionNew = (Boolean) in.readValue(Boolean.class.getClassLoader());

        // A tile arrives as its enum ordinal, with -1 for null. For example 2 becomes
        // Tile.values()[2]. Both sides need the same Tile constants in the same order, and an
        // ordinal past the end of values() throws ArrayIndexOutOfBoundsException.
        int tmpTop = in.readInt();
        top = tmpTop == -1 ? null : Tile.values()[tmpTop];
        int tmpBottomLeft = in.readInt();
        bottomLeft = tmpBottomLeft == -1 ? null : Tile.values()[tmpBottomLeft];
        int tmpBottomMiddle = in.readInt();
        bottomMiddle = tmpBottomMiddle == -1 ? null : Tile.values()[tmpBottomMiddle];
        int tmpBottomRight = in.readInt();
        bottomRight = tmpBottomRight == -1 ? null : Tile.values()[tmpBottomRight];

        // Read last and in write order: cadence, avgCadence, maxCadence, cadenceUnit, then
        // gradient and rateOfClimb, each followed by its unit.
        cadence = in.readString();
        avgCadence = in.readString();
        maxCadence = in.readString();
        cadenceUnit = in.readString();
        gradient = in.readString();
        gradientUnit = in.readString();
        rateOfClimb = in.readString();
        rateOfClimbUnit = in.readString();
    }

    public void setAvgHeartrate(String avgHeartrate) {
        this.avgHeartrate = avgHeartrate;
    }

    public void setAvgPace(String avgPace) {
        this.avgPace = avgPace;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDurationShort(String durationShort) {
        this.durationShort = durationShort;
    }

    public void setElevation(String elevation) {
        this.elevation = elevation;
    }

    public void setElevationGain(String elevationGain) {
        this.elevationGain = elevationGain;
    }

    public void setElevationLoss(String elevationLoss) {
        this.elevationLoss = elevationLoss;
    }

    public void setHeartrate(String heartrate) {
        this.heartrate = heartrate;
    }

    /**
     * The primitive argument is autoboxed into the Boolean field.
     */
    public void setIsMetric(boolean isMetric) {
        this.isMetric = isMetric;
    }

    public void setIsLiveSession(boolean isLiveSession) {
        this.isLiveSession = isLiveSession;
    }

    public void setMaxHeartrate(String maxHeartrate) {
        this.maxHeartrate = maxHeartrate;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setPace(String pace) {
        this.pace = pace;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setCaloriesUnit(String caloriesUnit) {
        this.caloriesUnit = caloriesUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public void setElevationUnit(String elevationUnit) {
        this.elevationUnit = elevationUnit;
    }

    public void setHeartrateUnit(String heartrateUnit) {
        this.heartrateUnit = heartrateUnit;
    }

    public void setSpeedUnit(String speedUnit) {
        this.speedUnit = speedUnit;
    }

    /**
     * The int is autoboxed into the Integer field, so after this call getSportType no longer
     * returns null.
     */
    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public void setIsGpsAvailable(boolean isGpsAvailable) {
        this.isGpsAvailable = isGpsAvailable;
    }

    public void setIsSessionPaused(boolean isSessionPaused) {
        this.isSessionPaused = isSessionPaused;
    }

    public void setIsSessionRunning(boolean isSessionRunning) {
        this.isSessionRunning = isSessionRunning;
    }

    public void setIsHistorySessionNew(boolean isHistorySessionNew) {
        this.isHistorySessionNew = isHistorySessionNew;
    }

    public String getAvgHeartrate() {
        return avgHeartrate;
    }

    public String getAvgPace() {
        return avgPace;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public String getCalories() {
        return calories;
    }

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public String getDurationShort() {
        return durationShort;
    }

    public String getElevation() {
        return elevation;
    }

    public String getElevationGain() {
        return elevationGain;
    }

    public String getElevationLoss() {
        return elevationLoss;
    }

    public String getHeartrate() {
        return heartrate;
    }

    /**
     * A reading counts as available only when it is non-null and not the single dash. For example
     * null gives false, "-" gives false and "142" gives true.
     */
    public boolean isHeartrateAvailable() {
        if (heartrate == null) {
            return false;
        }

        return !"-".equals(heartrate);
    }

    /**
     * Returns the boxed value, so it is null when the setter was never called and no parceled
     * value was read in.
     */
    public Boolean getIsMetric() {
        return isMetric;
    }

    public Boolean getIsLiveSession() {
        return isLiveSession;
    }

    public String getMaxHeartrate() {
        return maxHeartrate;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public String getPace() {
        return pace;
    }

    public String getSpeed() {
        return speed;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getCaloriesUnit() {
        return caloriesUnit;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public String getElevationUnit() {
        return elevationUnit;
    }

    public String getHeartrateUnit() {
        return heartrateUnit;
    }

    public String getSpeedUnit() {
        return speedUnit;
    }

    public Integer getSportType() {
        return sportType;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public Boolean getIsGpsAvailable() {
        return isGpsAvailable;
    }

    public Boolean getIsSessionPaused() {
        return isSessionPaused;
    }

    public Boolean getIsSessionRunning() {
        return isSessionRunning;
    }

    public Boolean getIsHistorySessionNew() {
        return isHistorySessionNew;
    }

    /**
     * Null means no tile was assigned to this slot, either directly or because -1 came out of the
     * parcel.
     */
    public Tile getTop() {
        return top;
    }

    public Tile getBottomLeft() {
        return bottomLeft;
    }

    public Tile getBottomMiddle() {
        return bottomMiddle;
    }

    public Tile getBottomRight() {
        return bottomRight;
    }

    public String getCadence() {
        return cadence;
    }

    public void setCadence(String cadence) {
        this.cadence = cadence;
    }

    public String getMaxCadence() {
        return maxCadence;
    }

    public void setMaxCadence(String maxCadence) {
        this.maxCadence = maxCadence;
    }

    public String getAvgCadence() {
        return avgCadence;
    }

    public void setAvgCadence(String avgCadence) {
        this.avgCadence = avgCadence;
    }

    public String getCadenceUnit() {
        return cadenceUnit;
    }

    public void setCadenceUnit(String cadenceUnit) {
        this.cadenceUnit = cadenceUnit;
    }

    public String getGradient() {
        return gradient;
    }

    public void setGradient(String gradient) {
        this.gradient = gradient;
    }

    public String getRateOfClimb() {
        return rateOfClimb;
    }

    public void setRateOfClimb(String rateOfClimb) {
        this.rateOfClimb = rateOfClimb;
    }

    public String getGradientUnit() {
        return gradientUnit;
    }

    public void setGradientUnit(String gradientUnit) {
        this.gradientUnit = gradientUnit;
    }

    public String getRateOfClimbUnit() {
        return rateOfClimbUnit;
    }

    public void setRateOfClimbUnit(String rateOfClimbUnit) {
        this.rateOfClimbUnit = rateOfClimbUnit;
    }

    public void setTop(Tile top) {
        this.top = top;
    }

    public void setBottomLeft(Tile bottomLeft) {
        this.bottomLeft = bottomLeft;
    }

    public void setBottomMiddle(Tile bottomMiddle) {
        this.bottomMiddle = bottomMiddle;
    }

    public void setBottomRight(Tile bottomRight) {
        this.bottomRight = bottomRight;
    }

    /**
     * Lists fields for logging; string fields are quoted, while boxed values and tiles are printed
     * bare.
     */
    @Override
    public String toString() {
        return "CommunicationBeanPhoneData{" +
                "avgHeartrate='" + avgHeartrate + '\'' +
                ", avgPace='" + avgPace + '\'' +
                ", avgSpeed='" + avgSpeed + '\'' +
                ", calories='" + calories + '\'' +
                ", distance='" + distance + '\'' +
                ", duration='" + duration + '\'' +
                ", durationShort='" + durationShort + '\'' +
                ", elevation='" + elevation + '\'' +
                ", elevationGain='" + elevationGain + '\'' +
                ", elevationLoss='" + elevationLoss + '\'' +
                ", heartrate='" + heartrate + '\'' +
                ", isMetric=" + isMetric +
                ", isLiveSession=" + isLiveSession +
                ", maxHeartrate='" + maxHeartrate + '\'' +
                ", maxSpeed='" + maxSpeed + '\'' +
                ", pace='" + pace + '\'' +
                ", speed='" + speed + '\'' +
                ", temperature='" + temperature + '\'' +
                ", cadence='" + cadence + '\'' +
                ", maxCadence='" + maxCadence + '\'' +
                ", avgCadence='" + avgCadence + '\'' +
                ", gradient='" + gradient + '\'' +
                ", rateOfClimb='" + rateOfClimb + '\'' +
                ", caloriesUnit='" + caloriesUnit + '\'' +
                ", distanceUnit='" + distanceUnit + '\'' +
                ", elevationUnit='" + elevationUnit + '\'' +
                ", heartrateUnit='" + heartrateUnit + '\'' +
                ", speedUnit='" + speedUnit + '\'' +
                ", sportType=" + sportType +
                ", temperatureUnit='" + temperatureUnit + '\'' +
                ", cadenceUnit='" + cadenceUnit + '\'' +
                ", gradientUnit='" + gradientUnit + '\'' +
                ", rateOfClimbUnit='" + rateOfClimbUnit + '\'' +
                ", isGpsAvailable=" + isGpsAvailable +
                ", isSessionPaused=" + isSessionPaused +
                ", isSessionRunning=" + isSessionRunning +
                ", isHistorySessionNew=" + isHistorySessionNew +
                ", top=" + top +
                ", bottomLeft=" + bottomLeft +
                ", bottomMiddle=" + bottomMiddle +
                ", bottomRight=" + bottomRight +
                '}';
    }

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every transferred field in a fixed order that the Parcel constructor mirrors. Strings
     * go through writeString, which accepts null. Boxed flags and the sport type go through
     * writeValue, which records a type tag so that null can be told apart on reading.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avgHeartrate);
        dest.writeString(avgPace);
        dest.writeString(avgSpeed);
        dest.writeString(calories);
        dest.writeString(distance);
        dest.writeString(duration);
        dest.writeString(durationShort);
        dest.writeString(elevation);
        dest.writeString(elevationGain);
        dest.writeString(elevationLoss);
        dest.writeString(heartrate);
        // writeValue rather than a primitive write keeps a null flag distinct from false.
        dest.writeValue(isMetric);
        dest.writeValue(isLiveSession);
        dest.writeString(maxHeartrate);
        dest.writeString(maxSpeed);
        dest.writeString(pace);
        dest.writeString(speed);
        dest.writeString(temperature);
        dest.writeString(caloriesUnit);
        dest.writeString(distanceUnit);
        dest.writeString(elevationUnit);
        dest.writeString(heartrateUnit);
        dest.writeString(speedUnit);
        dest.writeValue(sportType);
        dest.writeString(temperatureUnit);
        dest.writeValue(isGpsAvailable);
        dest.writeValue(isSessionPaused);
        dest.writeValue(isSessionRunning);
        dest.writeValue(isHistorySessionNew);

        // Each tile is stored as its ordinal, or -1 when the slot is null; the constructor turns
        // -1 back into null.
        dest.writeInt(top == null ? -1 : top.ordinal());
        dest.writeInt(bottomLeft == null ? -1 : bottomLeft.ordinal());
        dest.writeInt(bottomMiddle == null ? -1 : bottomMiddle.ordinal());
        dest.writeInt(bottomRight == null ? -1 : bottomRight.ordinal());

        // Appended after the tiles, so new fields added here must also be read at the end of the
        // Parcel constructor, in the same order.
        dest.writeString(cadence);
        dest.writeString(avgCadence);
        dest.writeString(maxCadence);
        dest.writeString(cadenceUnit);
        dest.writeString(gradient);
        dest.writeString(gradientUnit);
        dest.writeString(rateOfClimb);
        dest.writeString(rateOfClimbUnit);
    }

    /**
     * The static factory Android looks up to recreate instances. createFromParcel delegates to the
     * private constructor, and newArray only allocates an empty array.
     */
    public static Parcelable.Creator<CommunicationBeanPhoneData> CREATOR = new Parcelable.Creator<CommunicationBeanPhoneData>() {

        public CommunicationBeanPhoneData createFromParcel(Parcel parcel) {
            return new CommunicationBeanPhoneData(parcel);
        }

        // Allocates an array of the requested size with all elements null.
        public CommunicationBeanPhoneData[] newArray(int size) {
            return new CommunicationBeanPhoneData[size];
        }

    };

    public String getStepFrequencyUnit() {
        return stepFrequencyUnit;
    }

    public String getStepFrequency() {
        return stepFrequency;
    }
}
