package com.dradatro.android.sensor.cadence.data;

import com.dradatro.android.ble.internal.sensor.data.TimeDistanceValueObject;

import java.io.Serializable;

/**
 * Per-reading bike sensor values with cadence, speed and distances.
 */
public class BikeDataNew implements Serializable, TimeDistanceValueObject
{
    private int cadence;
    private float speed;
    private long timestamp;
    private int duration;
    private float distanceDelta;
    private long id;
    private int revolutionCount;
    private float totalDistance;


    @Override
    public BikeDataNew clone()
    {
        // Delegates to copy(), which also carries totalDistance into the clone.
        return  copy();
    }

    public BikeDataNew()
    {
        cadence = 0;
        id = 0;
        // Default instances are stamped with the time of creation.
        timestamp = System.currentTimeMillis();
        duration = 0;
        distanceDelta = 0;
        speed = 0;
        revolutionCount = 0;
        totalDistance = 0;
    }

    public BikeDataNew(int cadence, float speed, long timestamp, int duration, float distanceDelta, long id, int revolutionCounts)
    {
        this.cadence = cadence;
        this.speed = speed;
        this.timestamp = timestamp;
        this.duration = duration;
        this.distanceDelta = distanceDelta;
        this.id = id;
        this.revolutionCount = revolutionCounts;
    }

    /**
     * Creates a copy of the instance.
     */
    public final BikeDataNew copy()
    {
        // totalDistance is not part of this constructor, so it is set on the copy afterwards.
        BikeDataNew result = new BikeDataNew(cadence, speed, timestamp, duration, distanceDelta, id, revolutionCount);
        result.setTotalDistance(totalDistance);
        return result;
    }

    /**
     * Gets the cadence.
     */
    public final int getCadence()
    {
        return this.cadence;
    }

    /**
     * Sets the cadence
     *
     * @param cadence Cadence to set
     */
    public final void setCadence(int cadence)
    {
        this.cadence = cadence;
    }

    /**
     * Gets the speed.
     */
    public final float getSpeed()
    {
        return this.speed;
    }

    /**
     * Sets the speed
     *
     * @param speed Speed to set
     */
    public final void setSpeed(float speed)
    {
        this.speed = speed;
    }

    /**
     * Gets the timestamp.
     */
    public final long getTimestamp()
    {
        return this.timestamp;
    }

    /**
     * Sets the timestamp
     */
    public final void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }


    /**
     * Gets the duration.
     */
    @Override
    public final int getDuration()
    {
        return this.duration;
    }

    /**
     * Sets the duration
     *
     * @param duration Value to set
     */
    public final void setDuration(int duration)
    {
        this.duration = duration;
    }

    /**
     * Gets the distance delta.
     */
    public final float getDistanceDelta()
    {
        return this.distanceDelta;
    }

    /**
     * Sets the distance delta
     *
     * @param distanceDelta distanceDelta to set
     */
    public final void setDistanceDelta(int distanceDelta)
    {
        this.distanceDelta = distanceDelta;
    }

    /**
     *
     * @param id Sets the id
     */
    public final void setId(long id)
    {
        this.id = id;
    }

    /**
     * Gets the id.
     */
    public final long getId()
    {
        return this.id;
    }

    /**
     * Gets the revolution count.
     */
    public final int getRevolutionCount()
    {
        return this.revolutionCount;
    }

    /**
     * Sets the revolution count.
     */
    public final void setRevolutionCount(int revolutionCounts)
    {
        this.revolutionCount = revolutionCounts;
    }

    /**
     * Not set by any constructor; copy() carries it over.
     */
    public final void setTotalDistance(float distance)
    {
        this.totalDistance = distance;
    }

    public final float getTotalDistance()
    {
        return totalDistance;
    }

    /**
     * The distance of this reading (the distance delta the sensor reported).
     */
    @Override
    public final float getDistance()
    {
        return this.distanceDelta;
    }

    public final void setDistance(float distance)
    {
        this.distanceDelta = distance;
    }

    /**
     * The session this reading belongs to, kept in the id.
     */
    public final long getInternalSessionId()
    {
        return this.id;
    }

    public final void setInternalSessionId(long internalSessionId)
    {
        this.id = internalSessionId;
    }

    /**
     * The crank's total revolution count, kept in the revolution count.
     */
    public final int getTotalCrankRevolutions()
    {
        return this.revolutionCount;
    }

    public final void setTotalCrankRevolutions(int totalCrankRevolutions)
    {
        this.revolutionCount = totalCrankRevolutions;
    }

    /**
     * The cadence, as the value averaged over splits.
     */
    @Override
    public final float getValue()
    {
        return this.cadence;
    }

    public final int getRevolutions()
    {
        return this.revolutionCount;
    }

    public final void setRevolutions(int revolutions)
    {
        this.revolutionCount = revolutions;
    }

    @Override
    public String toString()
    {
        return "id: " + id + ", cadence: " + cadence + ", speed: " + speed + ", distanceDelta: " + distanceDelta
               + ", duration: " + duration + "totalDistance: " + totalDistance ;
    }
}
