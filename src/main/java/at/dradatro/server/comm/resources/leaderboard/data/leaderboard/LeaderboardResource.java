package at.dradatro.server.comm.resources.leaderboard.data.leaderboard;

import at.dradatro.server.comm.resources.data.jsonapi.v1.RelationshipResource;

/**
 * This is a data POJO for the resource types on the Leaderboard endpoint. It implements the
 * RelationshipResource, so it has the complete feature set (id, type).
 */
public class LeaderboardResource extends RelationshipResource<LeaderboardAttributes> {

    /**
     * A JSON tag to identify the meta-object inside the meta-section.
     */
    public static final String JSON_TAG_META = "meta";
    /**
     * The relationship tag for an user. This identifies the relation between the leaderboard-entries and
     * the users.
     */
    public static final String RELATIONSHIP_USER = "user";

    /**
     * Resource type of each leaderboard entry; the "user" relationship links an entry to its user
     * resource.
     */
    public static final String RESOURCE_TYPE = "leaderboard_entry";
}
