/*
 * Mutable holder for a timestamp, a count and a last-update time, all zero unless a timestamp is
 * passed to the constructor. incrementCount adds one to the count, which ShareSuccessCondition
 * compares with 2.
 */
package com.dradatro.android.common.trigger;

public class TriggerState
{
	private long timestamp;
	private long count;
	private long lastUpdate;

	public TriggerState(long timestamp)
	{
		super();
		this.timestamp = timestamp;
	}

	public TriggerState()
	{
		super();
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public long getCount()
	{
		return count;
	}

	public void setCount(long count)
	{
		this.count = count;
	}

	public long getLastUpdate()
	{
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate)
	{
		this.lastUpdate = lastUpdate;
	}

	public void incrementCount()
	{
		this.count++;
	}
}
