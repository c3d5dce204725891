/*
 * Groups extra session values that are not traces: a nested story-run object and single weather
 * and drinking readings. RunSessionUploadRequest carries it as extendedData and RunSessionDetails
 * as extData. Every field is boxed, so each may be null, and none is computed from another.
 */
package at.dradatro.server.comm.resources.data.sportsession;

/**
 * Extra session data: the story run, and weather and drinking values.
 */
public class ExtendedSportSessionData {
	private StoryRunningData storyRunning;
	private Integer humidity;
	private Float windSpeed;
	private Integer windDirection;
	private Integer dehydrationVolume;


	public StoryRunningData getStoryRunning() {
		return storyRunning;
	}


	public void setStoryRunning(StoryRunningData storyRunning) {
		this.storyRunning = storyRunning;
	}


	public Integer getHumidity() {
		return humidity;
	}


	public void setHumidity(Integer humidity) {
		this.humidity = humidity;
	}


	public Float getWindSpeed() {
		return windSpeed;
	}


	public void setWindSpeed(Float windSpeed) {
		this.windSpeed = windSpeed;
	}


	public Integer getWindDirection() {
		return windDirection;
	}


	public void setWindDirection(Integer windDirection) {
		this.windDirection = windDirection;
	}


	public Integer getDehydrationVolume() {
		return dehydrationVolume;
	}


	public void setDehydrationVolume(Integer dehydrationVolume) {
		this.dehydrationVolume = dehydrationVolume;
	}
}
