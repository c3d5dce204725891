/*
 * Link subtype holding one URL string, set once by the constructor with no setter.
 */
package at.dradatro.server.comm.resources.data.jsonapi.v1.links;

public class SimpleLink extends Link {
    private String url;

    public SimpleLink(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }
}
