package at.dradatro.server.comm.resources.users.data.privacy;

import at.dradatro.server.comm.resources.data.jsonapi.v1.RelationshipResource;

/**
 * This is a POJO for the privacy section
 */
public class PrivacySettingsResource extends RelationshipResource<PrivacySettingsAttributes> {

    /**
     * The resource type of the privacy settings resource.
     */
    public static final String RESOURCE_TYPE = "privacy_setting";

    /**
     * This constant represents the user type of the privacy, which describes the relationship of the
     * privacy settings resource to the user.
     */
    public static final String RELATIONSHIP_TYPE_USER = "user";

    /**
     * This constant represents the resource type for the privacy feature relationship.
     */
    public static final String RELATIONSHIP_TYPE_PRIVACY_NAME = "privacy_feature";

    /**
     * set the resourceType for the POJO
     */
    public PrivacySettingsResource() {
        // Every instance starts with the privacy_setting type expected by the server.
        setType(RESOURCE_TYPE);
    }
}
