package at.dradatro.server.comm.resources.users.communication.resources;

import at.dradatro.server.comm.resources.data.jsonapi.v1.AttributeResource;
import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationError;
import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructureWithErrors;
import at.dradatro.server.comm.resources.users.data.resources.ResourceResource;

/**
 * POJO for a server request for resources endpoint.
 */
public class ResourceCommunication extends CommunicationStructureWithErrors<ResourceResource<?>, AttributeResource<?>, CommunicationError> {

    /**
     * empty default constructor
     */
    public ResourceCommunication() {
        // default constructor
    }

    /**
     * Constructor which allows to set to flags to create empty POJO for request.
     *
     * @param withData  true, if request shall have the 'data' property
     * @param withLinks true, if request shall have the 'links' property
     */
    public ResourceCommunication(boolean withData, boolean withLinks) {
        // Both flags are passed unchanged; with false the matching section stays absent from the
        // request.
        super(withData, withLinks);
    }

}
