/*
 * Holds the inputs of a Facebook sport session post request: a session id, map and training plan
 * flags, a language, a metric flag and a nested PostSportSessionRequestData. The nested object is
 * held by reference, and every field starts as null.
 */
package at.dradatro.server.comm.resources.data.socialmedia;

public class FacebookPostSportSessionRequest {
	
	private Integer globalSessionId;
	private Boolean showMapOnPost;
	
	private PostSportSessionRequestData data;
	private String language;
	private Boolean metric;
	/**
	 * Boxed, so null stays distinct from false until the caller sets it.
	 */
	private Boolean trainingPlanFinished;
	
	
	public String getLanguage() {
		return language;
	}

	
	public void setLanguage(String language) {
		this.language = language;
	}

	public Integer getGlobalSessionId() {
		return globalSessionId;
	}
	
	public void setGlobalSessionId(Integer globalSessionId) {
		this.globalSessionId = globalSessionId;
	}
	
	public Boolean getShowMapOnPost() {
		return showMapOnPost;
	}
	
	public void setShowMapOnPost(Boolean showMapOnPost) {
		this.showMapOnPost = showMapOnPost;
	}

	public Boolean getMetric() {
		return metric;
	}
	
	public void setMetric(Boolean metric) {
		this.metric = metric;
	}
	
	public PostSportSessionRequestData getData() {
		return data;
	}
	
	public void setData(PostSportSessionRequestData data) {
		this.data = data;
	}
	
	
	public Boolean getTrainingPlanFinished() {
		return trainingPlanFinished;
	}


	
	public void setTrainingPlanFinished(Boolean trainingPlanFinished) {
		this.trainingPlanFinished = trainingPlanFinished;
	}

	@Override
	public String toString() {
		// The ternary is needed because data.toString() is called directly, which would throw on
		// null; a null data prints as null. Fields print in the order shown, with data last even
		// though it is declared third.
		return new StringBuilder("FacebookPostSportSessionRequest [globalSessionId=")
				.append(globalSessionId)
				.append(", showMapOnPost=")
				.append(showMapOnPost)
				.append(", language=")
				.append(language)
				.append(", metric=")
				.append(metric)
				.append(", trainingPlanFinished=")
				.append(trainingPlanFinished)
				.append(", data=")
				.append(data != null ? data.toString() : "null")
				.append("]")
				.toString();
	}
}
