/*
 * Lists the data import ids whose status is requested, held in a Vector of Integer that is stored
 * by reference.
 */
package at.dradatro.server.comm.resources.data.sportsync;

import java.util.Vector;

public class ImportStatusListRequest {
    
    /**
     * ==================================================
     * DATA IMPORT IDS
     * ==================================================
     */
    private Vector<Integer> dataImportIds;
    
    /**
     * Leaves the id list null until setDataImportIds is called.
     */
    public ImportStatusListRequest () {
    }
    
    /**
     * Routes through setDataImportIds so that both ways of building the request store the Vector
     * the same way.
     */
    public ImportStatusListRequest (Vector<Integer> dataImportIds) {
        setDataImportIds(dataImportIds);
    }
    
    public void setDataImportIds(Vector<Integer> dataImportIds) {
        this.dataImportIds = dataImportIds;
    }

    public Vector<Integer> getDataImportIds() {
        return dataImportIds;
    }
}
