package at.dradatro.server.comm.resources.data.routes;

/**
 * Search query parameters, all nullable so any unset filter can be left out.
 */
public class RouteSearchRequest
{
	/**
	 * page and perPage are stored as given; no range or zero check is done here.
	 */
	private Integer page;
	private Integer perPage;
	/**
	 * The nw and se fields hold two corners of a search area; nothing here checks that the corners
	 * are ordered or inside valid coordinate ranges.
	 */
	private Float nwLatitude;
	private Float nwLongitude;
	private Float seLatitude;
	private Float seLongitude;
	/**
	 * startPoint, throughPoint and endPoint are three-state Booleans: true, false, or null when
	 * not set.
	 */
	private Boolean startPoint;
	private Boolean throughPoint;
	private Boolean endPoint;
	private String junction;
	private Integer sportTypeId;
	/**
	 * The min and max bounds for distance and elevation gain are independent; nothing here rejects
	 * a minimum larger than its maximum.
	 */
	private Integer distanceMin;
	private Integer distanceMax;
	private Integer elevationGainMin;
	private Integer elevationGainMax;


	/**
	 * @return the page
	 */
	public Integer getPage()
	{
		return page;
	}


	/**
	 * @param page
	 *            the page to set
	 */
	public void setPage(Integer page)
	{
		this.page = page;
	}


	/**
	 * @return the perPage
	 */
	public Integer getPerPage()
	{
		return perPage;
	}


	/**
	 * @param perPage
	 *            the perPage to set
	 */
	public void setPerPage(Integer perPage)
	{
		this.perPage = perPage;
	}


	/**
	 * @return the nwLatitude
	 */
	public Float getNwLatitude()
	{
		return nwLatitude;
	}


	/**
	 * @param nwLatitude
	 *            the nwLatitude to set
	 */
	public void setNwLatitude(Float nwLatitude)
	{
		this.nwLatitude = nwLatitude;
	}


	/**
	 * @return the nwLongitude
	 */
	public Float getNwLongitude()
	{
		return nwLongitude;
	}


	/**
	 * @param nwLongitude
	 *            the nwLongitude to set
	 */
	public void setNwLongitude(Float nwLongitude)
	{
		this.nwLongitude = nwLongitude;
	}


	/**
	 * @return the seLatitude
	 */
	public Float getSeLatitude()
	{
		return seLatitude;
	}


	/**
	 * @param seLatitude
	 *            the seLatitude to set
	 */
	public void setSeLatitude(Float seLatitude)
	{
		this.seLatitude = seLatitude;
	}


	/**
	 * @return the seLongitude
	 */
	public Float getSeLongitude()
	{
		return seLongitude;
	}


	/**
	 * @param seLongitude
	 *            the seLongitude to set
	 */
	public void setSeLongitude(Float seLongitude)
	{
		this.seLongitude = seLongitude;
	}


	/**
	 * @return the startPoint
	 */
	public Boolean getStartPoint()
	{
		return startPoint;
	}


	/**
	 * @param startPoint
	 *            the startPoint to set
	 */
	public void setStartPoint(Boolean startPoint)
	{
		this.startPoint = startPoint;
	}


	/**
	 * @return the throughPoint
	 */
	public Boolean getThroughPoint()
	{
		return throughPoint;
	}


	/**
	 * @param throughPoint
	 *            the throughPoint to set
	 */
	public void setThroughPoint(Boolean throughPoint)
	{
		this.throughPoint = throughPoint;
	}


	/**
	 * @return the endPoint
	 */
	public Boolean getEndPoint()
	{
		return endPoint;
	}


	/**
	 * @param endPoint
	 *            the endPoint to set
	 */
	public void setEndPoint(Boolean endPoint)
	{
		this.endPoint = endPoint;
	}


	/**
	 * @return the junction
	 */
	public String getJunction()
	{
		return junction;
	}


	/**
	 * @param junction
	 *            the junction to set
	 */
	public void setJunction(String junction)
	{
		this.junction = junction;
	}


	/**
	 * @return the sportTypeId
	 */
	public Integer getSportTypeId()
	{
		return sportTypeId;
	}


	/**
	 * @param sportTypeId
	 *            the sportTypeId to set
	 */
	public void setSportTypeId(Integer sportTypeId)
	{
		this.sportTypeId = sportTypeId;
	}


	/**
	 * @return the distanceMin
	 */
	public Integer getDistanceMin()
	{
		return distanceMin;
	}


	/**
	 * @param distanceMin
	 *            the distanceMin to set
	 */
	public void setDistanceMin(Integer distanceMin)
	{
		this.distanceMin = distanceMin;
	}


	/**
	 * @return the distanceMax
	 */
	public Integer getDistanceMax()
	{
		return distanceMax;
	}


	/**
	 * @param distanceMax
	 *            the distanceMax to set
	 */
	public void setDistanceMax(Integer distanceMax)
	{
		this.distanceMax = distanceMax;
	}


	/**
	 * @return the elevationGainMin
	 */
	public Integer getElevationGainMin()
	{
		return elevationGainMin;
	}


	/**
	 * @param elevationGainMin
	 *            the elevationGainMin to set
	 */
	public void setElevationGainMin(Integer elevationGainMin)
	{
		this.elevationGainMin = elevationGainMin;
	}


	/**
	 * @return the elevationGainMax
	 */
	public Integer getElevationGainMax()
	{
		return elevationGainMax;
	}


	/**
	 * @param elevationGainMax
	 *            the elevationGainMax to set
	 */
	public void setElevationGainMax(Integer elevationGainMax)
	{
		this.elevationGainMax = elevationGainMax;
	}


	@Override
	public String toString()
	{
		// Null fields print as "null" through string concatenation, so unset filters stay visible
		// in the output.
		return "RouteSearchRequest [page=" + page + ", perPage=" + perPage + ", nwLatitude=" + nwLatitude
				+ ", nwLongitude=" + nwLongitude + ", seLatitude=" + seLatitude + ", seLongitude=" + seLongitude
				+ ", startPoint=" + startPoint + ", throughPoint=" + throughPoint + ", endPoint=" + endPoint
				+ ", junction=" + junction + ", sportTypeId=" + sportTypeId + ", distanceMin=" + distanceMin
				+ ", distanceMax=" + distanceMax + ", elevationGainMin=" + elevationGainMin + ", elevationGainMax="
				+ elevationGainMax + "]";
	}

}
