/*
 * Lets ConnectionsPresenter show a full list, append one row, stop the refresh indicator or report
 * that there is no connection.
 */
package com.dradatro.android.friends.view;

import android.app.Activity;
import android.content.Context;

import com.dradatro.android.friends.presenter.items.FriendListItem;

import java.util.List;

/**
 * The screen ConnectionsPresenter fills with suggested connections.
 */
public interface ConnectionsView {

    Activity getActivity();

    Context getContext();

    void showFriends(List<FriendListItem> items);

    void addFriendItem(FriendListItem item);

    void hideRefreshing();

    void showNoConnection();
}
