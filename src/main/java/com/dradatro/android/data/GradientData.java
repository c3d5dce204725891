/*
 * Divides the slope range from -90 to 90 degrees into a downhill, a flat and an uphill zone, each
 * a GradientZoneData whose bottom and top levels come from the two constants. The setters can
 * replace any of the three zones.
 */
package com.dradatro.android.data;

import java.io.Serializable;

/**
 * The three gradient zones of a session. Slopes in degrees below GRADIENT_ZONE_12 are downhill,
 * from there below GRADIENT_ZONE_23 flat, above that uphill.
 */
public class GradientData implements Serializable {

    /**
     * In degrees; as a gradient 1.5 degrees is 100 * tan(1.5°) ≈ 2.6 percent, so the flat zone
     * spans roughly -2.6 to 2.6 percent.
     */
    public static final float GRADIENT_ZONE_12 = -1.5f;
    public static final float GRADIENT_ZONE_23 = 1.5f;

    private GradientZoneData downwardZone;
    private GradientZoneData flatZone;
    private GradientZoneData upwardZone;

    public GradientData() {
        // Neighbouring zones share their border values, so the three zones join without a gap.
        downwardZone = new GradientZoneData(GradientZoneData.GradientZone.TYPE_DOWN, -90f, GRADIENT_ZONE_12);
        flatZone = new GradientZoneData(GradientZoneData.GradientZone.TYPE_FLAT, GRADIENT_ZONE_12, GRADIENT_ZONE_23);
        upwardZone = new GradientZoneData(GradientZoneData.GradientZone.TYPE_UP, GRADIENT_ZONE_23, 90f);
    }

    public GradientZoneData getDownwardZone() {
        return downwardZone;
    }

    public void setDownwardZone(GradientZoneData downwardZone) {
        this.downwardZone = downwardZone;
    }

    public GradientZoneData getFlatZone() {
        return flatZone;
    }

    public void setFlatZone(GradientZoneData flatZone) {
        this.flatZone = flatZone;
    }

    public GradientZoneData getUpwardZone() {
        return upwardZone;
    }

    public void setUpwardZone(GradientZoneData upwardZone) {
        this.upwardZone = upwardZone;
    }
}
