/*
 * Link subtype carrying an href string and a Meta object, both set only by the constructor since
 * no setters exist.
 */
package at.dradatro.server.comm.resources.data.jsonapi.v1.links;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Meta;

public class AdvancedLink extends Link {
    private String href;
    private Meta meta;

    public AdvancedLink(String href, Meta meta) {
        this.href = href;
        this.meta = meta;
    }

    public String getHref() {
        return this.href;
    }

    public Meta getMeta() {
        return this.meta;
    }
}
