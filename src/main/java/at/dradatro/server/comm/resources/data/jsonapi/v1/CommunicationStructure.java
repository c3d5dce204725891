/*
 * Generic container for a response body with a primary "data" list and an "included" list, each
 * typed by a BaseResource subtype. Two flags record whether each section holds many items. They
 * carry Expose with serialize and deserialize both false, so they stay out of the serialized form
 * and can be set only through the constructors.
 */
package at.dradatro.server.comm.resources.data.jsonapi.v1;

import com.dradatro.android.network.base.serialization.Expose;

import java.util.List;

public class CommunicationStructure<D extends BaseResource, I extends BaseResource> {
    /**
     * Key names of the two sections.
     */
    public static final String JSON_DATA = "data";
    public static final String JSON_INCLUDED = "included";
    private List<D> data;
    @Expose(serialize = false, deserialize = false)
    private boolean hasManyData;
    private List<I> included;
    @Expose(serialize = false, deserialize = false)
    private boolean hasManyIncluded;

    /**
     * With no arguments, both sections are treated as holding many items.
     */
    public CommunicationStructure() {
        this.hasManyData = true;
        this.hasManyIncluded = true;
    }

    public CommunicationStructure(boolean hasManyData, boolean hasManyIncluded) {
        // These defaults are overwritten on the next two lines, so the passed arguments always
        // decide the flags.
        this.hasManyData = true;
        this.hasManyIncluded = true;
        this.hasManyData = hasManyData;
        this.hasManyIncluded = hasManyIncluded;
    }

    /**
     * The accessors are final, so subclasses read and replace the lists only through these
     * methods.
     */
    public final List<D> getData() {
        return this.data;
    }

    public final void setData(List<D> data) {
        this.data = data;
    }

    public final List<I> getIncluded() {
        return this.included;
    }

    public final void setIncluded(List<I> included) {
        this.included = included;
    }

    public final boolean hasManyData() {
        return this.hasManyData;
    }

    public final boolean hasManyIncluded() {
        return this.hasManyIncluded;
    }

    @Override
    public String toString() {
        // The label printed is "BaseCommunicationStructure", not the class name.
        return "BaseCommunicationStructure [data=" + this.data + ", included=" + this.included + "]";
    }
}
