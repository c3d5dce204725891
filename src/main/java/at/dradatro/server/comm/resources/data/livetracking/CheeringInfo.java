package at.dradatro.server.comm.resources.data.livetracking;

/**
 * One cheering for a live session: the sound to play and its type.
 */
public class CheeringInfo {
	private String url;
	private String mimeType;


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	public String getMimeType() {
		return mimeType;
	}


	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
}
