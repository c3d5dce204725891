/*
 * Extends the data and included container with an "errors" list typed by a CommunicationError
 * subtype. The no-argument constructor leaves both many-flags true through the parent's default
 * constructor.
 */
package at.dradatro.server.comm.resources.data.jsonapi.v1;

import java.util.List;

public class CommunicationStructureWithErrors<D extends BaseResource, I extends BaseResource, E extends CommunicationError> extends CommunicationStructure<D, I> {
    public static final String JSON_ERRORS = "errors";
    private List<E> errors;

    public CommunicationStructureWithErrors() {
    }

    public CommunicationStructureWithErrors(boolean hasManyData, boolean hasManyIncluded) {
        super(hasManyData, hasManyIncluded);
    }

    public List<E> getErrors() {
        return this.errors;
    }

    public void setErrors(List<E> errors) {
        this.errors = errors;
    }

    @Override
    public String toString() {
        // Reads data and included through the parent's getters because those fields are private
        // there.
        return "CommunicationStructureWithErrors [data=" + getData() + ", included=" + getIncluded() + ", errors=" + this.errors + "]";
    }
}
