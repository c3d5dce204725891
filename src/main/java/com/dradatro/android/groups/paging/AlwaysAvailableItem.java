/*
 * Refreshable whose refresh does nothing and whose isRefreshing always returns true.
 */
package com.dradatro.android.groups.paging;

import com.dradatro.android.leaderboard.model.Refreshable;

public class AlwaysAvailableItem implements Refreshable {

    @Override
    public void refresh() {
        // do nothing
    }

    @Override
    public boolean isRefreshing() {
        return true;
    }
}
