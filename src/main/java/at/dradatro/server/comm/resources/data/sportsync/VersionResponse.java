/*
 * Pairs a version string with an update XML string. Both are stored as plain strings with no
 * parsing.
 */
package at.dradatro.server.comm.resources.data.sportsync;

public class VersionResponse {

	public VersionResponse() {
	}

	/**
	 * Sets both fields in one call; the no-argument constructor leaves them null so that the
	 * setters can fill them.
	 */
	public VersionResponse(String version, String updateXml) {
		this.version = version;
		this.updateXml = updateXml;
	}

	/**
     * ==================================================
     * VERSION
     * ==================================================
     */
	private String version;

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}
	
	
	/**
     * ==================================================
     * UPDATE XML
     * ==================================================
     */
	private String updateXml;

	public void setUpdateXml(String updateXml) {
		this.updateXml = updateXml;
	}

	/**
	 * Returns the XML as raw text; nothing here checks that it is well-formed.
	 */
	public String getUpdateXml() {
		return updateXml;
	}
}
