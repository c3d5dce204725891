/*
 * Feeds ConnectionsPresenter an empty first page through a recording ConnectionsView and checks
 * the exact order of view calls. Each callback appends a label to calls, so the single assertion
 * covers both which calls happen and their order.
 */
package com.dradatro.android.friends.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.dradatro.android.friends.FriendsConfiguration;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.presenter.items.FriendListItem;
import com.dradatro.android.friends.view.ConnectionsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The connections list as its pages arrive. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsPresenterTest {

    @Test
    public void anEmptyFirstPageShowsAnEmptyListAndStopsRefreshing() {
        // A real activity, since the view hands it out both as activity and as context.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        ConnectionsPresenter presenter = new ConnectionsPresenter(new ConnectionsView() {
            @Override public Activity getActivity() { return activity; }
            @Override public Context getContext() { return activity; }
            @Override public void showFriends(List<FriendListItem> items) { calls.add("showFriends " + items.size()); }
            @Override public void addFriendItem(FriendListItem item) { calls.add("addFriendItem"); }
            @Override public void hideRefreshing() { calls.add("hideRefreshing"); }
            @Override public void showNoConnection() { calls.add("showNoConnection"); }
        }, new FriendsConfiguration(), null);

        // A page with no ids and no friends.
        presenter.onFriendsPageLoaded(Collections.<String>emptyList(), Collections.<Friend>emptyList(), false, 1, 1);

        // The empty list is shown, then refreshing stops; no single item is added and no
        // connection error shown.
        assertEquals("[showFriends 0, hideRefreshing]", calls.toString());
    }
}
