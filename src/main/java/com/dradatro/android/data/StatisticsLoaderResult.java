package com.dradatro.android.data;

/**
 * The statistics of two periods to compare: the previous one (first) and the current one
 * (second).
 */
public class StatisticsLoaderResult {

    public StatisticsSummary first;
    public StatisticsSummary second;
}
