package at.dradatro.server.comm.resources.data.jsonapi.v1;

/**
 * A resource identifier (id and type) in a relationship.
 */
public class Data {
    private String id;
    private String type;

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
}
