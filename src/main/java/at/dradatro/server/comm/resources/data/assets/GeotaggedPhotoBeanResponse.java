package at.dradatro.server.comm.resources.data.assets;

/**
 * The asset id the server gave an uploaded photo.
 */
public class GeotaggedPhotoBeanResponse {
	private Integer assetId;


	public Integer getAssetId() {
		return assetId;
	}


	public void setAssetId(Integer assetId) {
		this.assetId = assetId;
	}
}
