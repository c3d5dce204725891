/*
 * Query parameters grouped under the "filter" key, carrying an optional around value.
 */
package at.dradatro.server.comm.resources.leaderboard.data;

import at.dradatro.server.comm.resources.data.jsonapi.QueryMap;

public class FilterOptions extends QueryMap {
    private static final String KEY = "filter";

    /**
     * Boxed so that it stays null when setAround is never called.
     */
    private Integer around;

    public void setAround(Integer around) {
        this.around = around;
    }

    @Override
    protected String getKey() {
        return KEY;
    }
}
