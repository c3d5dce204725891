/*
 * Attributes subtype holding three nullable numbers behind plain getters and setters; nothing here
 * ties rank to score or checks either.
 */
package at.dradatro.server.comm.resources.leaderboard.data.leaderboard;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;

/**
 * A user's place in a leaderboard.
 */
public class LeaderboardAttributes extends Attributes {
    /**
     * entryNumber is an Integer while rank and score are Longs, so their ranges differ.
     */
    private Integer entryNumber;
    private Long rank;
    private Long score;

    public Integer getEntryNumber() {
        return entryNumber;
    }

    public void setEntryNumber(Integer entryNumber) {
        this.entryNumber = entryNumber;
    }

    public Long getRank() {
        return rank;
    }

    public void setRank(Long rank) {
        this.rank = rank;
    }

    public Long getScore() {
        return score;
    }

    public void setScore(Long score) {
        this.score = score;
    }
}
