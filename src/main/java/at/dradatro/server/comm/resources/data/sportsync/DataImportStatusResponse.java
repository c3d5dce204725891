/*
 * Wraps a Vector of DataImportStatus entries as a response. Both the constructor and the setter
 * store the Vector by reference, so later changes the caller makes to it show in the response.
 */
package at.dradatro.server.comm.resources.data.sportsync;

import java.util.Vector;

public class DataImportStatusResponse {

	public DataImportStatusResponse() {
	}

	/**
	 * The parameter name starts with a capital letter, but it is simply the list to store; passing
	 * null leaves the list null.
	 */
	public DataImportStatusResponse(Vector<DataImportStatus> StatusList) {
		this.importStatusList = StatusList;
	}

	/**
     * ==================================================
     * IMPORT STATUS LIST
     * ==================================================
     */
	private Vector<DataImportStatus> importStatusList;

	public void setImportStatusList(Vector<DataImportStatus> importStatusList) {
		this.importStatusList = importStatusList;
	}

	public Vector<DataImportStatus> getImportStatusList() {
		return importStatusList;
	}
}
