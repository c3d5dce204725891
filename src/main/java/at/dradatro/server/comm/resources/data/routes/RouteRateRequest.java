/*
 * Carries a rating and the rating user's id as Integers, with no range check on the rating here.
 */
package at.dradatro.server.comm.resources.data.routes;

/**
 * A user's rating of a route.
 */
public class RouteRateRequest {
	private Integer userId;
	private Integer rating;


	public Integer getUserId() {
		return userId;
	}


	public void setUserId(Integer userId) {
		this.userId = userId;
	}


	public Integer getRating() {
		return rating;
	}


	public void setRating(Integer rating) {
		this.rating = rating;
	}
}
