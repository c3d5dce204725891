/*
 * Holds the status of one data import: an import id, an integer status code, an optional session
 * URL and an optional upload time. The upload time is kept as epoch milliseconds in a Long. Both
 * the four-argument constructor and the Date setter convert a Date through getTime, and a null
 * Date is stored as null instead of failing.
 */
package at.dradatro.server.comm.resources.data.sportsync;

import java.util.Date;

public class DataImportStatus {


    public DataImportStatus () {
        
    }
    
    /**
     * Delegates with a null session URL and a null upload time, so getUploadTime returns null for
     * objects built this way.
     */
    public DataImportStatus(Integer dataImportId, int status) {
        this(dataImportId, status, null, null);
    }
    
    public DataImportStatus(Integer dataImportId, int status, String sessionUrl, Date uploadTime) {
        this.dataImportId = dataImportId;
        this.status = status;
        this.sessionUrl = sessionUrl;
        // Goes through the Date overload of setUploadTime so that a null date is stored as null
        // instead of throwing; for example, a Date at 1000 ms is stored as 1000L.
        setUploadTime(uploadTime);
    }
    
    
    /**
     * ==================================================
     * STATUS
     * ==================================================
     */
    private int status;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
    
    
    /**
     * ==================================================
     * SESSION_URL
     * ==================================================
     */
    private String sessionUrl;

    public void setSessionUrl(String sessionUrl) {
        this.sessionUrl = sessionUrl;
    }

    public String getSessionUrl() {
        return sessionUrl;
    }
    
    
    /**
     * ==================================================
     * DATA IMPORT ID
     * ==================================================
     */
    private Integer dataImportId;

    public void setDataImportId(Integer id) {
        this.dataImportId = id;
    }

    public Integer getDataImportId() {
        return dataImportId;
    }
    
    
    /**
     * ==================================================
     * UPLOAD TIME
     * ==================================================
     */
    private Long uploadTime;
    
    public void setUploadTime(Long uploadTime) {
        this.uploadTime = uploadTime;
    }
    
    /**
     * The null check is needed because calling getTime on a null Date would throw a
     * NullPointerException.
     */
    public void setUploadTime(Date uploadTime) {
        if(uploadTime != null)
            this.uploadTime = uploadTime.getTime();
        else
            this.uploadTime = null;
    }

    /**
     * Returns epoch milliseconds or null, never a Date, whichever setter filled the field.
     */
    public Long getUploadTime() {
        return this.uploadTime;
    }
    
}
