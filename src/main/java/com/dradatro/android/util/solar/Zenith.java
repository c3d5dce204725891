package com.dradatro.android.util.solar;

import java.math.BigDecimal;

/**
 * Zenith angle measured from straight overhead, so 90 degrees is the horizon and larger values
 * mean deeper below it, e.g. 96 = 90 + 6 for civil.
 */
public class Zenith {
    
    /**
     * Astronomical sunrise/set is when the sun is 18 deg below the horizon.
     */
    public static final Zenith ZENITH_ASTRONOMICAL = new Zenith(108.0);
    
    /**
     * Nautical sunrise/set is when the sun is 12 deg below the horizon.
     */
    public static final Zenith ZENITH_NAUTICAL = new Zenith(102.0);
    
    /**
     * Civil sunrise/set is when the sun is 6 deg below the horizon.
     */
    public static final Zenith ZENITH_CIVIL = new Zenith(96.0);
    
    /**
     * Official sunrise/set, approx. 90 deg 50'.
     */
    public static final Zenith ZENITH_OFFICIAL = new Zenith(90.8333);

    private final BigDecimal zenith;
    
    /**
     * Custom Zenith
     * @param degrees zenith angle in degrees
     */
    public Zenith(double degrees) {
        // BigDecimal.valueOf uses the double's shortest decimal string, so 90.8333 stays exactly
        // 90.8333.
        this.zenith = BigDecimal.valueOf(degrees);
    }

    public BigDecimal getZenith() {
        return zenith;
    }

}
