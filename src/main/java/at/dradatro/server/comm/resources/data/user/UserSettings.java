/*
 * Carries two nullable connection flags. The one-argument constructor sets only
 * myFitnessPalConnected and leaves jawboneConnected null until its setter runs; the no-argument
 * constructor leaves both null.
 */
package at.dradatro.server.comm.resources.data.user;

public class UserSettings {
    private Boolean myFitnessPalConnected;
    private Boolean jawboneConnected;

    public UserSettings () {

    }

    public UserSettings(Boolean myFitnessPalConnected) {
        this.myFitnessPalConnected = myFitnessPalConnected;
    }

    public void setMyFitnessPalConnected(Boolean myFitnessPalConnected) {
        this.myFitnessPalConnected = myFitnessPalConnected;
    }

    public Boolean getMyFitnessPalConnected() {
        return myFitnessPalConnected;
    }

    public Boolean getJawboneConnected() {
        return jawboneConnected;
    }

    public void setJawboneConnected(Boolean jawboneConnected) {
        this.jawboneConnected = jawboneConnected;
    }
}
