/*
 * Empty base type bounding the attributes of AssetsResource.
 */
package at.dradatro.server.comm.resources.users.data.assets;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;

public class AssetsAttributes extends Attributes {

}
