/*
 * Bundles the scores and options used to create a leaderboard, together with a nullable
 * forceMemberDataUpdate flag. All three fields are objects with no defaults, so until the setters
 * run every field is null. toString builds its text from each field and relies on the toString of
 * LeaderboardScores and LeaderboardOptions for those parts.
 */
package at.dradatro.server.comm.resources.data.statistics;

/**
 * Leaderboard create request.<br>
 * This is the request which has to be sent to create a new leaderboard.<br>
 * The request consist of the scores which are part of the leaderboard as well as
 * of the leaderboard options.
 */
public class LeaderboardCreateRequest {

    /**
     * ==================================================
     * SCORES
     * ==================================================
     */
    private LeaderboardScores scores;

    public LeaderboardScores getScores() {
        return scores;
    }

    public void setScores(LeaderboardScores scores) {
        this.scores = scores;
    }

    /**
     * ==================================================
     * OPTIONS
     * ==================================================
     */
    private LeaderboardOptions options;

    public LeaderboardOptions getOptions() {
        return options;
    }

    public void setOptions(LeaderboardOptions options) {
        this.options = options;
    }

    /**
     * ==================================================
     * FORCE_MEMBER_DATA_UPDATE
     * ==================================================
     */
    private Boolean forceMemberDataUpdate;

    /**
     * Returns a Boolean, so null (never set) is distinct from false; unboxing it directly into a
     * boolean would throw when it is unset.
     */
    public Boolean getForceMemberDataUpdate() {
        return forceMemberDataUpdate;
    }

    public void setForceMemberDataUpdate(Boolean forceMemberDataUpdate) {
        this.forceMemberDataUpdate = forceMemberDataUpdate;
    }

    /**
     * Null fields print as the text null; for example, an empty request yields scores=null,
     * options=null, forceMemberDataUpdate=null.
     */
    @Override
    public String toString() {
        return "LeaderboardCreateRequest [scores=" + scores + ", options=" + options + ", forceMemberDataUpdate="
                + forceMemberDataUpdate + "]";
    }

}
