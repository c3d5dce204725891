/*
 * Carries the inputs of a competition post request: session and competition ids, a rank, a map
 * flag, a language and a metric flag. Every field is boxed and starts as null, so a caller can
 * tell an omitted value from zero or false. Nothing here checks ranges or whether the ids belong
 * together.
 */
package at.dradatro.server.comm.resources.data.socialmedia;

public class FacebookPostCompetitionRequest {
	
	private Integer globalSessionId;
	private Integer globalCompetitionId;
	/**
	 * Any integer is accepted, including 0 or a negative number; no check ties it to the
	 * competition.
	 */
	private Integer rank;
	private Boolean showMapOnPost;
	private String language;
	/**
	 * A Boolean rather than a boolean, so null means no value was supplied; code reading it must
	 * check for null before unboxing.
	 */
	private Boolean metric;

	public Integer getGlobalSessionId() {
		return globalSessionId;
	}
	
	public void setGlobalSessionId(Integer globalSessionId) {
		this.globalSessionId = globalSessionId;
	}
	
	public Integer getGlobalCompetitionId() {
		return globalCompetitionId;
	}

	
	public void setGlobalCompetitionId(Integer globalCompetitionId) {
		this.globalCompetitionId = globalCompetitionId;
	}

	
	public Integer getRank() {
		return rank;
	}

	
	public void setRank(Integer rank) {
		this.rank = rank;
	}

	
	public Boolean getShowMapOnPost() {
		return showMapOnPost;
	}

	
	public void setShowMapOnPost(Boolean showMapOnPost) {
		this.showMapOnPost = showMapOnPost;
	}

	
	public String getLanguage() {
		return language;
	}

	
	public void setLanguage(String language) {
		this.language = language;
	}

	public Boolean getMetric() {
		return metric;
	}
	
	public void setMetric(Boolean metric) {
		this.metric = metric;
	}
	
	@Override
	public String toString() {
		return "FacebookPostCompetitionRequest [globalSessionId=" + globalSessionId + ", globalCompetitionId=" + globalCompetitionId + ", rank=" + rank + ", showMapOnPost=" + showMapOnPost + ", language="
				+ language + ", metric=" + metric + "]";
	}
}
