package at.dradatro.server.comm.resources.leaderboard.communication;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Meta;

/**
 * Meta of a leaderboard answer: how many entries it has in all.
 */
public class LeaderboardMeta extends Meta {
    private Integer totalCount;

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }
}
