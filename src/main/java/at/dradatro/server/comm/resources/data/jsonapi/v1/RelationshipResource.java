/*
 * Adds a relationships object on top of AttributeResource's id, type and attributes. toString
 * reads the inherited values through their getters.
 */
package at.dradatro.server.comm.resources.data.jsonapi.v1;

/**
 * A resource that carries attributes and named relationships to other resources.
 */
public class RelationshipResource<T extends Attributes> extends AttributeResource<T> {
    /**
     * The JSON member name under which the relationships are read and written.
     */
    public static final String JSON_RELATIONSHIPS = "relationships";
    private Relationships relationships;

    public Relationships getRelationships() {
        return this.relationships;
    }

    public void setRelationships(Relationships relationships) {
        this.relationships = relationships;
    }

    @Override
    public String toString() {
        return "RelationshipResource [id=" + getId() + ", type=" + getType() + ", attributes=" + getAttributes() + ", relationships=" + this.relationships + "]";
    }
}
