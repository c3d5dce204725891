package at.dradatro.server.comm.resources.users.data.privacy;

import at.dradatro.server.comm.resources.data.jsonapi.v1.RelationshipResource;

/**
 * This is a POJO for the privacy-name part of a privacy section data object.
 */
public class PrivacyFeatureResource extends RelationshipResource<PrivacyFeatureAttributes> {

    public static final String RESOURCE_TYPE = "privacy_feature";

    /**
     * Every instance starts with the privacy_feature type, so callers never set it by hand.
     */
    public PrivacyFeatureResource() {
        setType(RESOURCE_TYPE);
    }
}
