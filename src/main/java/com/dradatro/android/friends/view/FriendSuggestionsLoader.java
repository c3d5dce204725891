/*
 * Runs the same FriendsPresenter load that the suggestions screen uses and passes the result list
 * straight to the caller's Callback.
 */
package com.dradatro.android.friends.view;

import android.content.Context;

import com.dradatro.android.friends.FriendsConfiguration;
import com.dradatro.android.friends.model.data.Friend;

import java.util.ArrayList;

/**
 * Loads the users to suggest as friends, without a screen (e.g. for an in-app message).
 */
public class FriendSuggestionsLoader {

    /**
     * Created once per loader, so repeated load calls share it.
     */
    private final FriendsPresenter presenter;

    public FriendSuggestionsLoader(Context context, FriendsConfiguration configuration) {
        presenter = new FriendsPresenter(context, configuration);
    }

    /**
     * The callback gets the list exactly as FriendsPresenter delivers it, with no filtering or
     * copying.
     */
    public void load(final Callback callback) {
        presenter.load(new FriendsPresenter.FriendsListener() {
            @Override
            public void onFriendsLoaded(ArrayList<Friend> result) {
                callback.onSuggestionsLoaded(result);
            }
        });
    }

    public interface Callback {
        void onSuggestionsLoaded(ArrayList<Friend> friendSuggestions);
    }
}
