/*
 * A mutable holder with a getter and setter per field. The id is a string, and the goal's details
 * sit in the separate attributes object, which stays null until set.
 */
package at.dradatro.server.comm.resources.data.goals;

/**
 * A goal of the user as the me response lists it.
 */
public class MeGoal {
    private String id;
    private String type;
    private MeGoalAttributes attributes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MeGoalAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes(MeGoalAttributes attributes) {
        this.attributes = attributes;
    }
}
