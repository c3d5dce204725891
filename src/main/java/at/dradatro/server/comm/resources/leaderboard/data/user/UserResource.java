package at.dradatro.server.comm.resources.leaderboard.data.user;

import at.dradatro.server.comm.resources.data.jsonapi.v1.AttributeResource;

/**
 * This is a POJO for the user data section on the Leaderboard. The data model definition does only
 * define the attribute part of a JsonAPI resource.
 */
public class UserResource extends AttributeResource<UserAttributes> {

    /**
     * Type string that marks included user resources in a leaderboard response.
     */
    public static final String RESOURCE_TYPE = "user";
}
