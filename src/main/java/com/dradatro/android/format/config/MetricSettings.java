package com.dradatro.android.format.config;

public interface MetricSettings
{
    /**
     * @return true if the metric system is enabled (kilometer) or false if imperial system is enabled (mile)
     */
    boolean isMetric();

}
