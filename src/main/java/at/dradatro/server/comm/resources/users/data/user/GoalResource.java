/*
 * Goal resource whose constructors always set type "goal"; the id constructor chains to the no-arg
 * one first, then sets the id.
 */
package at.dradatro.server.comm.resources.users.data.user;

import at.dradatro.server.comm.resources.data.jsonapi.v1.RelationshipResource;

public class GoalResource extends RelationshipResource<GoalAttributes>
{
    public static final String RESOURCE_TYPE = "goal";

    public GoalResource()
    {
        super();
        setType(RESOURCE_TYPE);
    }

    public GoalResource(String goalId)
    {
        this();
        setId(goalId);
    }
}
