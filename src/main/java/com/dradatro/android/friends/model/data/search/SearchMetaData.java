package com.dradatro.android.friends.model.data.search;

/**
 * Search paging state. Unlike MetaData, missing values read as false and 0 rather than null.
 */
public class SearchMetaData {
	/**
	 * whether there is more data available
	 */
	private boolean moreDataAvailable;

	/**
	 * last time that the search was done server side
	 */
	private long lastUpdatedAt;

	/**
	 * @return the moreDataAvailable
	 */
	public boolean isMoreDataAvailable() {
		return moreDataAvailable;
	}

	/**
	 * @return the lastUpdatedAt
	 */
	public long getLastUpdatedAt() {
		return lastUpdatedAt;
	}

	/**
	 * @param lastUpdatedAt the lastUpdatedAt to set
	 */
	public void setLastUpdatedAt(long lastUpdatedAt) {
		this.lastUpdatedAt = lastUpdatedAt;
	}
}
