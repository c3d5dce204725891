/*
 * Relationship resource whose attributes are MarketingConsentAttributes; it sets no type.
 */
package at.dradatro.server.comm.resources.users.data.consent;

import at.dradatro.server.comm.resources.data.jsonapi.v1.RelationshipResource;

public class MarketingConsentResource extends RelationshipResource<MarketingConsentAttributes> {
}
