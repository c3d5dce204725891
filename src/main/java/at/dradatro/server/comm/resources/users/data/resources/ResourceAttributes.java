/*
 * Empty Attributes subtype that bounds the attribute type of ResourceResource.
 */
package at.dradatro.server.comm.resources.users.data.resources;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;

public class ResourceAttributes extends Attributes {

}
