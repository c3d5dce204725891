package at.dradatro.server.comm.resources.data.routes;

/**
 * Holds optional distance and elevation gain bounds; any field may be null and nothing here checks
 * that a minimum stays at or below its maximum.
 */
public class RouteCharacteristics
{
	private Integer minDistance;
	private Integer maxDistance;
	private Integer minElevationGain;
	private Integer maxElevationGain;


	/**
	 * @return the minDistance
	 */
	public Integer getMinDistance()
	{
		return minDistance;
	}


	/**
	 * @param minDistance
	 *            the minDistance to set
	 */
	public void setMinDistance(Integer minDistance)
	{
		this.minDistance = minDistance;
	}


	/**
	 * @return the maxDistance
	 */
	public Integer getMaxDistance()
	{
		return maxDistance;
	}


	/**
	 * @param maxDistance
	 *            the maxDistance to set
	 */
	public void setMaxDistance(Integer maxDistance)
	{
		this.maxDistance = maxDistance;
	}


	/**
	 * @return the minElevationGain
	 */
	public Integer getMinElevationGain()
	{
		return minElevationGain;
	}


	/**
	 * @param minElevationGain
	 *            the minElevationGain to set
	 */
	public void setMinElevationGain(Integer minElevationGain)
	{
		this.minElevationGain = minElevationGain;
	}


	/**
	 * @return the maxElevationGain
	 */
	public Integer getMaxElevationGain()
	{
		return maxElevationGain;
	}


	/**
	 * @param maxElevationGain
	 *            the maxElevationGain to set
	 */
	public void setMaxElevationGain(Integer maxElevationGain)
	{
		this.maxElevationGain = maxElevationGain;
	}


	/**
	 * Null bounds print as "null" because %s formats a null Integer that way, so an unset limit
	 * stays visible in the output.
	 */
	public String toString()
	{
		return String.format(
				"RouteCharacteristics [minDistance=%s, maxDistance=%s, minElevationGain=%s, maxElevationGain=%s]",
				minDistance, maxDistance, minElevationGain, maxElevationGain);
	}

}
