/*
 * Names its parameter group "page" through getKey for the QueryMap parent and holds offset and
 * limit as nullable Integers with no range checks.
 */
package at.dradatro.server.comm.resources.leaderboard.data;

import at.dradatro.server.comm.resources.data.jsonapi.QueryMap;

/**
 * Query parameters sent under the "page" key.
 */
public class PageOptions extends QueryMap {
    private static final String KEY = "page";
    private Integer offset;
    private Integer limit;

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    @Override
    protected String getKey() {
        // Always the same constant, so every instance uses one key.
        return KEY;
    }
}
