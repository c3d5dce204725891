package com.dradatro.android.config;

import android.content.Context;

/**
 * Flavour facts that the watch screens need without the phone app's configuration: the sport
 * types this app records (the bike types of the Mountain Bike app, mountain biking first).
 */
public class FlavorProvider {

    private static final int[] BIKE_SPORT_TYPES = {4, 3, 22};
    private static FlavorProvider instance;

    private FlavorProvider() {
    }

    public static synchronized FlavorProvider get(Context context) {
        if (instance == null) {
            instance = new FlavorProvider();
        }
        return instance;
    }

    public int[] getSportTypes() {
        return BIKE_SPORT_TYPES.clone();
    }
}
