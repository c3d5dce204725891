/*
 * Wraps a single map from String keys to Relationship objects, which stays null until
 * setRelationship is called.
 */
package at.dradatro.server.comm.resources.data.jsonapi.v1;

import java.util.Map;

public class Relationships {
    private Map<String, Relationship> relationship;

    public Map<String, Relationship> getRelationship() {
        return this.relationship;
    }

    public void setRelationship(Map<String, Relationship> relationship) {
        this.relationship = relationship;
    }
}
