/*
 * Wraps a single int training status. As a primitive it is 0 after the no-argument constructor, so
 * an unset status reads the same as status 0.
 */
package at.dradatro.server.comm.resources.data.user;

public class UserTrainingStatusResponse {
    private int trainingStatus;
       
    public UserTrainingStatusResponse(){
        
    }
    
    public UserTrainingStatusResponse(int trainingStatus){
        setTrainingStatus(trainingStatus);
    }
    
    public void setTrainingStatus(int trainingStatus) {
        this.trainingStatus = trainingStatus;
    }

    public int getTrainingStatus() {
        return trainingStatus;
    }
}
