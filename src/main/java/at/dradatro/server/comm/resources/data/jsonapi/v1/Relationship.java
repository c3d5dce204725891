/*
 * Holds one relationship: a type string and a many-flag fixed at construction, plus a mutable data
 * list, a links map and a meta object. The one-argument constructor treats the relationship as
 * holding many items. toString prints every part.
 */
package at.dradatro.server.comm.resources.data.jsonapi.v1;

import at.dradatro.server.comm.resources.data.jsonapi.v1.links.Link;

import java.util.List;
import java.util.Map;

public class Relationship {
    /**
     * Key names for the relationship's data, links and meta sections.
     */
    public static final String JSON_TAG_DATA = "data";
    public static final String JSON_TAG_LINKS = "links";
    public static final String JSON_TAG_META = "meta";
    private List<Data> data;
    /**
     * Final, so whether the relationship holds many items cannot change after construction.
     */
    private final boolean hasMany;
    /**
     * Values may be any Link subtype, such as SimpleLink or AdvancedLink.
     */
    private Map<String, Link> links;
    private Meta meta;
    private final String type;

    public Relationship(String type) {
        // Delegates with hasMany set to true.
        this(type, true);
    }

    public Relationship(String type, boolean hasMany) {
        this.type = type;
        this.hasMany = hasMany;
    }

    public final List<Data> getData() {
        return this.data;
    }

    public final void setData(List<Data> data) {
        this.data = data;
    }

    public String getType() {
        return this.type;
    }

    public final boolean hasMany() {
        return this.hasMany;
    }

    public Meta getMeta() {
        return this.meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public Map<String, Link> getLinks() {
        return this.links;
    }

    public void setLinks(Map<String, Link> links) {
        this.links = links;
    }

    @Override
    public String toString() {
        return "Relationship{type=" + this.type + ", hasMany=" + this.hasMany + ", data=" + this.data + ", meta=" + this.meta + ", links=" + this.links + '}';
    }
}
