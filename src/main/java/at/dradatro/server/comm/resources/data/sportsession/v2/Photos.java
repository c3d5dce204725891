/*
 * Describes one photo of a session with an id, a url to fetch it from, a file name, a description
 * and the place it was taken; RunSessionDetails holds a list of these. The id is an Integer, while
 * session ids are Long. The position uses Float, as GpsTraceData does. Every field may be null.
 */
package at.dradatro.server.comm.resources.data.sportsession.v2;

/**
 * A photo of a session as the server lists it.
 */
public class Photos {
	private Integer id;
	private String url;
	private String filename;
	private String description;
	private Float latitude;
	private Float longitude;


	public Integer getId() {
		return id;
	}


	public void setId(Integer id) {
		this.id = id;
	}


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	public String getFilename() {
		return filename;
	}


	public void setFilename(String filename) {
		this.filename = filename;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public Float getLatitude() {
		return latitude;
	}


	public void setLatitude(Float latitude) {
		this.latitude = latitude;
	}


	public Float getLongitude() {
		return longitude;
	}


	public void setLongitude(Float longitude) {
		this.longitude = longitude;
	}
}
