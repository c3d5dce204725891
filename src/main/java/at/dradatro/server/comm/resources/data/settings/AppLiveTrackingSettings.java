/*
 * Holds two nullable Integer values, updateInterval and maxNumberOfLocations, set by the
 * two-argument constructor or by the setters; the AppSettings default builds it with 30 and 15.
 */
package at.dradatro.server.comm.resources.data.settings;

public class AppLiveTrackingSettings 
{
	private Integer updateInterval;
	private Integer maxNumberOfLocations;
	
	/**
	 * Leaves both fields null, so a caller that unboxes a getter result throws until a setter
	 * fills it.
	 */
	public AppLiveTrackingSettings()
	{
		
	}
	
	public AppLiveTrackingSettings( Integer updateInterval,
			Integer maxNumberOfLocations )
	{
		super();
		this.updateInterval = updateInterval;
		this.maxNumberOfLocations = maxNumberOfLocations;
	}

	public Integer getUpdateInterval()
	{
		return updateInterval;
	}

	public void setUpdateInterval( Integer updateInterval )
	{
		this.updateInterval = updateInterval;
	}

	public Integer getMaxNumberOfLocations()
	{
		return maxNumberOfLocations;
	}

	public void setMaxNumberOfLocations( Integer maxNumberOfLocations )
	{
		this.maxNumberOfLocations = maxNumberOfLocations;
	}
	
	

}
