package at.dradatro.server.comm.resources.data.routes;

/**
 * Holds the rating returned for a route; null until set.
 */
public class RouteRateResponse
{
	private RatingInfo rating;


	/**
	 * @return the rating
	 */
	public RatingInfo getRating()
	{
		return rating;
	}


	/**
	 * @param rating
	 *            the rating to set
	 */
	public void setRating(RatingInfo rating)
	{
		this.rating = rating;
	}

}
