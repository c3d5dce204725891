/*
 * Marketing consent attributes set once through the constructor: an accepted flag and a context,
 * read back through getters.
 */
package at.dradatro.server.comm.resources.users.data.consent;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;

public class MarketingConsentAttributes extends Attributes {

    private Boolean accepted;
    private String context;

    /**
     * The primitive accepted is boxed into the Boolean field, so after this constructor it is not
     * null.
     */
    public MarketingConsentAttributes(final boolean accepted, final String context) {
        this.accepted = accepted;
        this.context = context;
    }

    public Boolean isAccepted() {
        return this.accepted;
    }

    public String getContext() {
        return this.context;
    }
}
