/*
 * Leaderboard response envelope: a JSON:API communication structure typed to relationship-resource
 * data and attribute-resource includes, plus a leaderboard meta block.
 */
package at.dradatro.server.comm.resources.leaderboard.communication;

import at.dradatro.server.comm.resources.data.jsonapi.v1.AttributeResource;
import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;
import at.dradatro.server.comm.resources.data.jsonapi.v1.RelationshipResource;

public class LeaderboardResponse extends CommunicationStructure<RelationshipResource, AttributeResource> {

    /**
     * Meta section of the response; nothing here sets it except setMeta, so it stays null until
     * then.
     */
    private LeaderboardMeta meta;

    public LeaderboardMeta getMeta() {
        return meta;
    }

    public void setMeta(LeaderboardMeta meta) {
        this.meta = meta;
    }
}
