package at.dradatro.server.comm.resources.users.communication.assets;

import at.dradatro.server.comm.resources.data.jsonapi.v1.BaseResource;
import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationError;
import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructureWithErrors;
import at.dradatro.server.comm.resources.users.data.assets.AssetsResource;

/**
 * POJO for creating a server request object to the assets endpoint.
 */
public class AssetsCommunication extends CommunicationStructureWithErrors<AssetsResource<?>, BaseResource,
        CommunicationError> {

    /**
     * empty default constructor
     */
    public AssetsCommunication() {
        // default constructor
    }

    /**
     * Constructor which allows to set to flags to create empty POJO for request.
     *
     * @param withData  true, if request shall have the 'data' property
     * @param withLinks true, if request shall have the 'links' property
     */
    public AssetsCommunication(boolean withData, boolean withLinks) {
        // Both flags are passed unchanged to the shared structure, which creates the matching
        // empty sections.
        super(withData, withLinks);
    }
}
