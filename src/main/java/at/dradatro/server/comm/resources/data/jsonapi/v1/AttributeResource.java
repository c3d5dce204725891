package at.dradatro.server.comm.resources.data.jsonapi.v1;

/**
 * A resource that carries an attributes object.
 */
public class AttributeResource<T extends Attributes> extends BaseResource {
    public static final String JSON_ATTRIBUTES = "attributes";
    private T attributes;

    public T getAttributes() {
        return this.attributes;
    }

    /**
     * Takes any Attributes, as the adapters read them by the resource's type.
     */
    @SuppressWarnings("unchecked")
    public void setAttributes(Attributes attributes) {
        this.attributes = (T) attributes;
    }

    @Override
    public String toString() {
        return "AttributeResource [id=" + getId() + ", type=" + getType() + ", attributes=" + this.attributes + "]";
    }
}
