/*
 * Carries a sport device id and an optional sport type id for a file import request.
 */
package at.dradatro.server.comm.resources.data.sportsync;

public class ImportDataFileRequest {

    /**
     * ==================================================
     * SPORTDEVICEID
     * ==================================================
     */
    
    private int sportDeviceId;
    
    /**
     * Returns 0 when never set because the field is a primitive int, unlike sportTypeId, which
     * stays null.
     */
    public int getSportDeviceId() {
        return sportDeviceId;
    }

    public void setSportDeviceId(int sportDeviceId) {
        this.sportDeviceId = sportDeviceId;
    }
    
    /**
     * ==================================================
     * SPORTTYPEID
     * ==================================================
     */
    
    private Integer sportTypeId;
    
    /**
     * May return null when no sport type was set; unboxing that into an int would throw.
     */
    public Integer getSportTypeId() {
        return sportTypeId;
    }

    public void setSportTypeId(Integer sportTypeId) {
        this.sportTypeId = sportTypeId;
    }
    

}
