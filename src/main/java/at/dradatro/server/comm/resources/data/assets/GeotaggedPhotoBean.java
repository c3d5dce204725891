package at.dradatro.server.comm.resources.data.assets;

import java.io.File;

/**
 * A photo taken during a session, ready for upload: the image file and where and when in the
 * session it was taken. The sample id names the photo by its recording time, so an upload that is
 * repeated names the same photo. Once uploaded, it holds the asset id the server gave it.
 */
public class GeotaggedPhotoBean {
	private File photoFile;
	private long serverSessionId;
	private Float longitude;
	private Float latitude;
	private long timestamp;
	private int distance;
	private int duration;
	private String note;
	private int photoWidth;
	private int photoHeight;
	private int assetId;


	public GeotaggedPhotoBean(File photoFile, long serverSessionId, Float longitude, Float latitude, long timestamp, int distance,
			int duration, String note, int photoWidth, int photoHeight) {
		this.photoFile = photoFile;
		this.serverSessionId = serverSessionId;
		this.longitude = longitude;
		this.latitude = latitude;
		this.timestamp = timestamp;
		this.distance = distance;
		this.duration = duration;
		this.note = note;
		this.photoWidth = photoWidth;
		this.photoHeight = photoHeight;
	}


	public File getPhotoFile() {
		return photoFile;
	}


	public long getServerSessionId() {
		return serverSessionId;
	}


	public void setServerSessionId(long serverSessionId) {
		this.serverSessionId = serverSessionId;
	}


	public String getSampleId() {
		return String.valueOf(timestamp);
	}


	public Float getLongitude() {
		return longitude;
	}


	public Float getLatitude() {
		return latitude;
	}


	public long getTimestamp() {
		return timestamp;
	}


	public int getDistance() {
		return distance;
	}


	public int getDuration() {
		return duration;
	}


	public String getNote() {
		return note;
	}


	public int getPhotoWidth() {
		return photoWidth;
	}


	public int getPhotoHeight() {
		return photoHeight;
	}


	public int getAssetId() {
		return assetId;
	}


	public void setAssetId(int assetId) {
		this.assetId = assetId;
	}


	@Override
	public String toString() {
		return "GeotaggedPhotoBean [photoFile=" + photoFile + ", serverSessionId=" + serverSessionId + ", longitude=" + longitude
				+ ", latitude=" + latitude + ", timestamp=" + timestamp + ", distance=" + distance + ", duration=" + duration
				+ ", note=" + note + ", photoWidth=" + photoWidth + ", photoHeight=" + photoHeight + "]";
	}
}
