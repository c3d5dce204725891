package at.dradatro.server.comm.resources.data.jsonapi.v1;

/**
 * A JSON:API resource identified by id and type; the adapters fill both from the document.
 */
public class BaseResource {
    public static final String JSON_ID = "id";
    public static final String JSON_TYPE = "type";
    private String id;
    private String type;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * True when this resource has the given id and type, as a relationship's data entry names it.
     */
    public boolean equals(String id, String type) {
        return this.id != null && this.id.equals(id) && this.type != null && this.type.equals(type);
    }

    @Override
    public String toString() {
        return "BaseResource [id=" + this.id + ", type=" + this.type + "]";
    }
}
