package at.dradatro.server.comm.resources.users.data.resources.photo;

import at.dradatro.server.comm.resources.users.data.resources.ResourceAttributes;

/**
 * Attributes of a photo resource.
 */
public class PhotoAttributes extends ResourceAttributes {
}
