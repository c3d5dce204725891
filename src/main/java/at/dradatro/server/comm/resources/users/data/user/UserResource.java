/*
 * User resource built on AttributeResource rather than RelationshipResource; both constructors set
 * type "user", and one also sets the id.
 */
package at.dradatro.server.comm.resources.users.data.user;

import at.dradatro.server.comm.resources.data.jsonapi.v1.AttributeResource;

public class UserResource extends AttributeResource<UserAttributes>
{
    public static final String RESOURCE_TYPE = "user";

    public UserResource()
    {
        super();
        setType(RESOURCE_TYPE);
    }

    public UserResource(String userId)
    {
        this();
        setId(userId);
    }
}
