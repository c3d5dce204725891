/*
 * Builds the share payload for statistics over a period. The constructor turns the period into a
 * share key via periodName, passes it to the base with the statistics endpoint, then sets sharing
 * type "statistics".
 */
package com.dradatro.android.sharing;

import com.dradatro.android.common.sharing.data.SharingData;
import com.dradatro.android.webservice.constants.ApiEndpoints;

public class StatisticsShare extends SharingData {
    public enum StatisticsPeriod {
        week,
        month,
        year,
        all
    }

    public StatisticsShare(StatisticsPeriod period) {
        // periodName is static because it runs before super, where no instance method can be
        // called.
        super(periodName(period), ApiEndpoints.STATISTICS, false);
        setSharingType("statistics");
    }

    /**
     * Maps a period to its share key. Null, all and any unmatched value all give
     * "Dradatro.statisticsOverall".
     */
    private static String periodName(StatisticsPeriod period) {
        String name;

        // Checked first because a switch on a null enum throws NullPointerException.
        if (period == null) {
            return "Dradatro.statisticsOverall";
        } else {
            // Each constant picks its own key; for example, month gives
            // "Dradatro.statisticsByMonth".
            switch (period) {
                case month:
                    name = "Dradatro.statisticsByMonth";
                    break;
                case year:
                    name = "Dradatro.statisticsByYear";
                    break;
                case all:
                    name = "Dradatro.statisticsOverall";
                    break;
                case week:
                    name = "Dradatro.statisticsByWeek";
                    break;
                default:
                    name = "Dradatro.statisticsOverall";
                    break;
            }
        }
        return name;
    }
}
