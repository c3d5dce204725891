/*
 * Reports the unit system from the user settings to the formatting code, through one lazily
 * created shared instance.
 */
package com.dradatro.android.bridge;

import com.dradatro.android.format.config.MetricSettings;
import com.dradatro.android.user.UserSettings2;

public class FeatureFlagAdapter implements MetricSettings {

    private static FeatureFlagAdapter instance;

    public static FeatureFlagAdapter getInstance() {
        if(instance == null) {
            instance = new FeatureFlagAdapter();
        }
        return instance;
    }

    @Override
    public boolean isMetric() {
        // Metric only when the stored unit system value is exactly 1.
        return UserSettings2.getInstance().unitSystem.get().intValue() == 1;
    }
}
