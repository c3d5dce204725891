/*
 * Describes which part of a leaderboard to fetch: a user id, a number of ranks around that user, a
 * top and bottom range, a filter and an avatar size string. Every field is a nullable wrapper or
 * object with no default, so callers must treat null as not given. The class checks no ranges and
 * does not relate rangeTop to rangeBottom. toString prints all six fields.
 */
package at.dradatro.server.comm.resources.data.statistics;

/**
 * Leaderboard statistic request object class.<br>
 */
public class LeaderboardStatisticsRequest {

    /**
     * ==================================================
     * USERID
     * ==================================================
     */
    private Integer userId;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * ==================================================
     * RANKS AROUND USER
     * ==================================================
     */
    private Integer ranksAroundUser;

    /**
     * A nullable Integer; nothing here rejects negative or zero values.
     */
    public Integer getRanksAroundUser() {
        return ranksAroundUser;
    }

    public void setRanksAroundUser(Integer ranksAroundUser) {
        this.ranksAroundUser = ranksAroundUser;
    }

    /**
     * ==================================================
     * RANGE TOP
     * ==================================================
     */
    private Integer rangeTop;

    /**
     * rangeTop and rangeBottom are stored independently, and this class does not check how one
     * relates to the other.
     */
    public Integer getRangeTop() {
        return rangeTop;
    }

    public void setRangeTop(Integer rangeTop) {
        this.rangeTop = rangeTop;
    }

    /**
     * ==================================================
     * RANGE BOTTOM
     * ==================================================
     */
    private Integer rangeBottom;

    public Integer getRangeBottom() {
        return rangeBottom;
    }

    public void setRangeBottom(Integer rangeBottom) {
        this.rangeBottom = rangeBottom;
    }

    /**
     * ==================================================
     * FILTER
     * ==================================================
     */
    private LeaderboardStatisticsFilter filter;

    /**
     * The filter object is stored by reference and printed through its own toString.
     */
    public LeaderboardStatisticsFilter getFilter() {
        return filter;
    }

    public void setFilter(LeaderboardStatisticsFilter filter) {
        this.filter = filter;
    }

    /**
     * ==================================================
     * AVATAR SIZE
     * ==================================================
     */
    private String avatarSize;

    /**
     * avatarSize is a free-form string; no size values are checked here.
     */
    public String getAvatarSize() {
        return avatarSize;
    }

    public void setAvatarSize(String avatarSize) {
        this.avatarSize = avatarSize;
    }

    /**
     * Concatenates the fields in declaration order and writes null for any that are unset.
     */
    @Override
    public String toString() {
        return "LeaderboardStatisticsRequest [userId=" + userId + ", ranksAroundUser=" + ranksAroundUser
                + ", rangeTop=" + rangeTop + ", rangeBottom=" + rangeBottom + ", filter=" + filter + ", avatarSize="
                + avatarSize + "]";
    }

}
