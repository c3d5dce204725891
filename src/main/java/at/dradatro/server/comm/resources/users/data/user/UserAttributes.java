/*
 * Empty Attributes subtype used as the attribute type of UserResource.
 */
package at.dradatro.server.comm.resources.users.data.user;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;

public class UserAttributes extends Attributes
{

}
