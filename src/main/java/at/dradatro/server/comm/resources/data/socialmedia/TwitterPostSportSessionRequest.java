/*
 * Holds the inputs of a Twitter sport session post request: a session id, a language, a metric
 * flag and a nested PostSportSessionRequestData, all null until set. Unlike the Facebook sport
 * session request, it has no map or training plan flag.
 */
package at.dradatro.server.comm.resources.data.socialmedia;

public class TwitterPostSportSessionRequest {

	private Integer globalSessionId;
	private PostSportSessionRequestData data;
	private String language;
	private Boolean metric;

	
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


	@Override
	public String toString() {
		// String concatenation turns a null data into the text null without calling its toString,
		// so no null check is needed here.
		return "TwitterPostSportSessionRequest [globalSessionId=" + globalSessionId + ", language=" + language + ", metric=" + metric + ", data=" + data + "]";
	}

}
