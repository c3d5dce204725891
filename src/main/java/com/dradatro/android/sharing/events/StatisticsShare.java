package com.dradatro.android.sharing.events;

import com.dradatro.android.common.sharing.data.ShareData;
import com.dradatro.android.webservice.endpoint.Endpoint;

public class StatisticsShare extends ShareData{

	public enum Period { 
		week, // Indicate the statistics for the week
		month, // Indicate the statistics for the month
		year, // Indicate the statistics for the year
		all // Indicate the statistics for all time
	};

	public StatisticsShare(Period period) {
		super(getStatisticsName(period), Endpoint.SOCIAL_STATISTICS_V2, false);
		setType("statistics");
	}

	private static String getStatisticsName(Period period) {
		// A null period falls back to the overall statistics name, the same one used for all.
		String result = "Dradatro.statisticsOverall";

		if (period != null) 
			switch (period) {
			case week:
				result = "Dradatro.statisticsByWeek";
				break;
			case month:
				result = "Dradatro.statisticsByMonth";
				break;
			case year:
				result = "Dradatro.statisticsByYear";
				break;
			case all:
				result = "Dradatro.statisticsOverall";
				break;
			}

		return result;
	}


}
