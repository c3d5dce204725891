package com.zendelia.location;

/**
 * This Interface is the Delegate interface to get the orientation of the person.
 * it passes the rotation value around the z axis. (heading)
 * rotation value around the x axis. (pitch)
 * rotation value around the y axis. (roll)
 */
public interface YocLocationDelegate {
    /**
     * Heading is in degrees from 0 to 360; pitch and roll are in radians.
     */
    public void orientationChnaged(float heading, float pitch, float roll);
}
