/*
 * Returns the id of a data import as a primitive int, so a response built with the no-argument
 * constructor reports 0 rather than null.
 */
package at.dradatro.server.comm.resources.data.sportsync;

public class ImportDataFileResponse {

	public ImportDataFileResponse() {
	}

	public ImportDataFileResponse(int id) {
		this.dataImportId = id;
	}

	/**
     * ==================================================
     * DATA IMPORT ID
     * ==================================================
     */
	private int dataImportId;

	public void setDataImportId(int dataImportId) {
		this.dataImportId = dataImportId;
	}

	public int getDataImportId() {
		return dataImportId;
	}
}
