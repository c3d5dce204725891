package at.dradatro.server.comm.resources.users.communication;

import at.dradatro.server.comm.resources.data.jsonapi.v1.AttributeResource;
import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;
import at.dradatro.server.comm.resources.users.data.privacy.PrivacySettingsResource;

/**
 * POJO for privacy settings server requests.
 */
public class PrivacyCommunication extends CommunicationStructure<PrivacySettingsResource, AttributeResource> {

    /**
     * empty default constructor
     */
    public PrivacyCommunication() {
        // default constructor
    }

    /**
     * Constructor which allows to set to flags to create empty POJO for request.
     *
     * @param withData  true, if request shall have the 'data' property
     * @param withLinks true, if request shall have the 'links' property
     */
    public PrivacyCommunication(boolean withData, boolean withLinks) {
        // The flags decide whether the empty 'data' and 'links' properties exist in the request
        // body.
        super(withData, withLinks);
    }


}
