package at.dradatro.server.comm.resources.users.data.resources.photo;

import at.dradatro.server.comm.resources.users.data.resources.ResourceAttributes;

/**
 * Attributes of a sharing photo resource.
 */
public class SharingPhotoAttributes extends ResourceAttributes {
}
