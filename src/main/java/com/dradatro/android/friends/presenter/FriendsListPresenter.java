/*
 * Builds the friends overview list for a FriendOverviewView from two models: a FriendsListModel
 * supplying friends and incoming requests, and a suggestions model whose results arrive in
 * onFriendsLoaded. updateList assembles the sections in order (requests, find-friends and
 * suggestions, then friends) with dividers, keeps the result in items and pushes it to the view.
 * Later callbacks patch single rows by finding a placeholder item in items. User actions change a
 * friend's status locally and update its row before calling the model; a non-success HTTP code in
 * the callback rebuilds the list and shows the no-connection state. detach clears view, and the
 * guarded methods then return early.
 */
package com.dradatro.android.friends.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.dradatro.android.events.SinkRegistry;
import com.dradatro.android.friends.FriendsConfiguration;
import com.dradatro.android.friends.Resources2.DrawableRes2;
import com.dradatro.android.friends.Resources2.StringRes2;
import com.dradatro.android.friends.model.FriendsListModel;
import com.dradatro.android.friends.model.FriendsListModelImpl;
import com.dradatro.android.friends.model.FriendsPresenter;
import com.dradatro.android.friends.model.FriendsStateListener;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.presenter.items.ConnectServiceItem;
import com.dradatro.android.friends.presenter.items.DividerItem;
import com.dradatro.android.friends.presenter.items.FriendItem;
import com.dradatro.android.friends.presenter.items.FriendItem2;
import com.dradatro.android.friends.presenter.items.HighlightableItem;
import com.dradatro.android.friends.presenter.items.LoadingItem;
import com.dradatro.android.friends.presenter.items.SectionHeaderItem;
import com.dradatro.android.friends.view.FriendOverviewView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendsListPresenter implements FriendsListModel.FriendsListCallback,
        FriendsStateListener.FriendsCallback {

    // Actions of the ConnectServiceItem entries
    private static final int FRIEND_SERVICE_SHOW_MORE = 0;
    private static final int FRIEND_SERVICE_DIRECTORY = 1;
    private static final int FRIEND_SERVICE_FACEBOOK = 2;
    private static final int FRIEND_SERVICE_FIND_FRIENDS = 3;
    private static final int FRIEND_SERVICE_CONTACTS = 4;

    private final Context context;
    private final FriendsStateListener suggestionsModel;
    private final FriendsListModel friendsListModel;
    private FriendOverviewView view;
    private List<FriendItem2> items;
    private List<Friend> suggestedFriends;
    private final FriendsConfiguration config;
    /**
     * Nothing shown here sets this back to false, so once the request preview is expanded it stays
     * expanded for the presenter's lifetime.
     */
    private boolean showAllFriends = false;

    /**
     * Both models receive this presenter as their callback. items stays null until the first
     * updateList, which onFriendsLoaded relies on.
     */
    public FriendsListPresenter(Activity context, FriendOverviewView view,
                                FriendsConfiguration config) {
        this.context = context;
        this.view = view;
        this.friendsListModel = new FriendsListModelImpl(context, this, config);
        this.suggestionsModel = new FriendsPresenter(context, config, this);
        this.config = config;
    }

    /**
     * Releases the model and drops the view so callbacks arriving after the screen is gone return
     * at their null check.
     */
    public void detach() {
        friendsListModel.detach();
        view = null;
    }

    /**
     * Requires an attached view. Shows loading, updates the connection banner, then reloads;
     * results come back through this presenter's callbacks.
     */
    public void refresh() {
        view.showLoading();
        updateConnectionState();
        friendsListModel.reload();
    }

    @Override
    public void onError(int errorCode) {
        if (view == null) return;

        // On a load error, the suggestions model's page size is set to 4 before the list is
        // rebuilt from the data the models already hold.
        suggestionsModel.setPageSize(4);
        updateList();
        view.hideLoading();
    }

    @Override
    public void onFriendAdded(int errorCode, Friend friend) {
        if (view == null) return;
        view.hideLoading();

        // Tracking runs before the status check, so an event is sent for every result code that
        // reaches here.
        SinkRegistry.getInstance()
                .getSink()
                .trackEvent(context,
                        "friend_mgmt",
                        "friend_request_sent",
                        config.source, null);

        // 201 Created is the only success; any other code rebuilds the list from model data and
        // shows the no-connection state.
        if (errorCode != HttpURLConnection.HTTP_CREATED) {
            updateList();
            view.showNoConnection();
        }
    }

    /**
     * Sets status 2 on the Friend itself and redraws its row. view is not checked, so call this
     * only while attached.
     */
    public void markFriendAsPending(Friend friend) {
        friend.friendship.status = 2;
        final FriendItem friendItem = new FriendItem(friend);
        view.updateFriend(friendItem);
    }

    @Override
    public void onFriendUpdated(int errorCode, Friend friend) {
        if (view == null) return;
        view.hideLoading();
        // 200 OK is the only success; on success the row is redrawn highlighted.
        if (errorCode != HttpURLConnection.HTTP_OK) {
            updateList();
            view.showNoConnection();
            return;
        }
        FriendItem friendItem = new FriendItem(friend);
        view.highlightFriend(friendItem);
    }

    @Override
    public void onFriendRemoved(int errorCode, Friend friend) {
        if (view == null) return;
        view.hideLoading();
        // 204 No Content is the only success for a removal.
        if (errorCode != HttpURLConnection.HTTP_NO_CONTENT) {
            updateList();
            view.showNoConnection();
        }
    }

    public void removeFriend(Friend friend) {
        if (view == null) return;
        view.showLoading();
        friendsListModel.removeFriend(friend);
    }

    public void acceptFriendRequest(Friend friend) {
        if (view == null) return;
        view.showLoading();
        FriendItem friendItem = new FriendItem(friend);
        // Status 4 with initiator true is set locally and the row redrawn before the model call,
        // so the change shows without waiting for the server.
        friend.friendship.status = 4;
        friend.friendship.initiator = true;
        view.updateFriend(friendItem);
        friendsListModel.acceptFriendRequest(friend);
    }

    public void cancelFriendRequest(Friend friend) {
        if (view == null) return;
        view.showLoading();
        FriendItem friendItem = new FriendItem(friend);
        // Status 8 is applied to the row immediately, ahead of the model call.
        friend.friendship.status = 8;
        view.updateFriend(friendItem);
        friendsListModel.cancelFriendRequest(friend);
    }

    /**
     * Maps the item's action to a step. Show-more expands the request preview in place. The
     * directory and Facebook actions open suggestions with a flag, contacts asks for permission,
     * and unknown actions do nothing.
     */
    public void onListItemClicked(ConnectServiceItem item) {
        if (view == null) return;
        int action = item.action;
        if (action == FRIEND_SERVICE_SHOW_MORE) {
            showAllFriends = true;
            showAllFriends();
        } else if (FRIEND_SERVICE_DIRECTORY == action) {
            view.openFriendSuggestions(false);
        } else if (FRIEND_SERVICE_FACEBOOK == action) {
            view.openFriendSuggestions(true);
        } else if (FRIEND_SERVICE_CONTACTS == action) {
            view.requestContactsPermission();
        } else if (FRIEND_SERVICE_FIND_FRIENDS == action) {
            view.openFindFriends();
        }
    }

    /**
     * The show-more row is found with indexOf on a newly built item with the same arguments, so
     * this depends on ConnectServiceItem equality. If it is missing, the whole list is rebuilt.
     */
    private void showAllFriends() {
        if (view == null) return;
        ConnectServiceItem showMoreItem = new ConnectServiceItem(StringRes2.show_more,
                DrawableRes2.friends_circle_add, FRIEND_SERVICE_SHOW_MORE);
        int index = items.indexOf(showMoreItem);
        if (index != -1) {
            List<FriendItem2> showItems = new ArrayList<>();
            addFriendsPreview(showItems);
            // showItems holds every request (no header, no link) because the flag is now set.
            // Example: header at 0, rows at 1 and 2, show-more at 3 gives index 3, and subList(2,
            // n) yields exactly the requests the preview hid. This assumes the requests section
            // comes first with one header row.
            view.replaceFriend(showMoreItem, showItems.subList(index - 1, showItems.size()));
        } else {
            updateList();
        }
    }

    /**
     * Each add method reports whether it contributed. A divider follows the requests and
     * suggestions sections when they report true. When nothing was added, the view is told
     * suggestions were dismissed and items keeps its previous value.
     */
    private void updateList() {
        List<FriendItem2> items = new ArrayList<>();
        boolean requests = addFriendRequestsSection(items);
        if (requests) {
            items.add(new DividerItem());
        }

        boolean suggested = addSuggestionsSection(items);
        if (suggested) {
            items.add(new DividerItem());
        }

        boolean added = addFriendsSection(items);

        if (!requests && !suggested && !added) {
            view.onSuggestionsDismissed();
            return;
        }
        this.items = items;
        view.showFriends(items);
    }

    private boolean addFriendRequestsSection(List<FriendItem2> items) {
        if (friendsListModel.hasFriendRequests()) {
            items.add(new SectionHeaderItem(context.getString(StringRes2.friend_requests)));
            addFriendsPreview(items);
            return true;
        }
        return false;
    }

    /**
     * Lists the first two requests followed by a show-more link, unless the list is expanded or
     * the highlight target sits at index 2 or later. Example: five requests with the target at
     * index 3 sets the flag and lists all five without a link. With the target at index 1, rows 0
     * and 1 plus the link are shown.
     */
    private void addFriendsPreview(List<FriendItem2> items) {
        List<Friend> friendRequests = friendsListModel.getFriendRequests();

        showAllFriends = isHighlightedBeyondPreview(friendRequests) || showAllFriends;

        boolean showLink = false;
        if (!showAllFriends && friendRequests.size() > 2) {
            friendRequests = friendRequests.subList(0, 2);
            showLink = true;
        }

        for (Friend friend : friendRequests) {
            FriendItem friendItem = new FriendItem(friend);
            highlightIfMatching(friendItem, friend);
            items.add(friendItem);
        }

        if (showLink) {
            items.add(new ConnectServiceItem(StringRes2.show_more,
                    DrawableRes2.friends_circle_add, FRIEND_SERVICE_SHOW_MORE));
        }
    }

    /**
     * The header shows the friend count, and every friend gets a row checked against the highlight
     * target.
     */
    private boolean addFriendsSection(List<FriendItem2> items) {
        if (friendsListModel.hasFriends()) {
            final List<Friend> friends = friendsListModel.getFriends();
            final int count = friends.size();
            items.add(new SectionHeaderItem(context.getString(StringRes2.friends_count, count)));
            for (Friend friend : friends) {
                FriendItem friendItem = new FriendItem(friend);
                highlightIfMatching(friendItem, friend);
                items.add(friendItem);
            }
            return true;
        }
        return false;
    }

    /**
     * Suggestion rows follow only when addFindFriendsSection returns false, which happens when
     * suggestedFriends holds at least one friend.
     */
    private boolean addSuggestionsSection(List<FriendItem2> items) {
        boolean added = addFindFriendsSection(items);
        if (!added) {
            if (suggestedFriends == null) {
                items.add(new SectionHeaderItem(context.getString(StringRes2.users_you_might_know)));
                items.add(new LoadingItem(2));
                return true;
            }
            if (!suggestedFriends.isEmpty()) {
                items.add(new SectionHeaderItem(context.getString(StringRes2.users_you_might_know)));
            }
            addSuggestionsPreview(items);
        }
        return true;
    }

    /**
     * An empty list yields a single find-more link. Otherwise the highlight target is swapped to
     * the front of suggestedFriends (mutating it) so it falls within the two shown rows. Example:
     * five suggestions with the target at index 3 show the target and the former index 1, then a
     * directory link because more than two exist.
     */
    private void addSuggestionsPreview(List<FriendItem2> suggestedItems) {
        if (suggestedFriends.isEmpty()) {
            suggestedItems.add(new ConnectServiceItem(StringRes2.find_more_friends,
                    StringRes2.find_more_people_using_dradatro, DrawableRes2.friends_circle_find_friends,
                    FRIEND_SERVICE_FIND_FRIENDS));
            return;
        }
        if (!TextUtils.isEmpty(config.userIdToHighlight)) {
            for (int i = 0; i < suggestedFriends.size(); i++) {
                final Friend friend = suggestedFriends.get(i);
                if (friend.user.id != null && friend.user.id.equals(config.userIdToHighlight)) {
                    Collections.swap(suggestedFriends, 0, i);
                    break;
                }
            }
        }
        for (int i = 0; i < 2; i++) {
            if (i >= suggestedFriends.size()) break;
            FriendItem friendItem = new FriendItem(suggestedFriends.get(i));
            highlightIfMatching(friendItem, suggestedFriends.get(i));
            suggestedItems.add(friendItem);
        }
        if (suggestedFriends.size() > 2) {
            suggestedItems.add(new ConnectServiceItem(StringRes2.find_more_friends,
                    DrawableRes2.friends_circle_add, FRIEND_SERVICE_DIRECTORY));
        }
    }

    /**
     * Facebook is offered unless the suggestions model has both cached friends and cached
     * requests, and contacts whenever hasContactsPermission is true. The return value ignores
     * those rows: it is true when suggestedFriends is null or empty and false otherwise.
     */
    private boolean addFindFriendsSection(List<FriendItem2> items) {
        boolean showFacebook = !suggestionsModel.hasCachedFriends() || !suggestionsModel.hasCachedRequests();
        boolean showContacts = hasContactsPermission();
        boolean dismiss = true;

        boolean showHeader = showFacebook || showContacts;

        if (showHeader) {
            items.add(new SectionHeaderItem(context.getString(StringRes2.find_more_friends)));
        }

        if (showFacebook) {
            items.add(new ConnectServiceItem(StringRes2.facebook,
                    StringRes2.connect_facebook_friends, DrawableRes2.friends_circle_facebook,
                    FRIEND_SERVICE_FACEBOOK));
        }
        if (showContacts) {
            items.add(new ConnectServiceItem(StringRes2.contacts,
                    StringRes2.connect_contacts_friends, DrawableRes2.friends_circle_contacts,
                    FRIEND_SERVICE_CONTACTS));
        }

        if (suggestedFriends != null && !suggestedFriends.isEmpty()) {
            dismiss = false;
        }

        return dismiss;
    }

    /**
     * The received list itself is stored and shuffled in place. Before the first updateList (items
     * null) it is only stored. Afterwards a matching LoadingItem row is replaced by the preview,
     * or the whole list is rebuilt.
     */
    @Override
    public void onFriendsLoaded(List<Friend> friends) {
        if (view == null) return;
        suggestedFriends = friends;
        Collections.shuffle(suggestedFriends);
        if (items == null) return;

        LoadingItem loadingItem = new LoadingItem(2);
        int index = items.indexOf(loadingItem);
        if (index != -1) {
            // This local list shadows the field. scrollToFriend below receives the full field
            // list, not the replacement rows.
            List<FriendItem2> items = new ArrayList<>();
            addSuggestionsPreview(items);
            view.replaceFriend(loadingItem, items);
            view.scrollToFriend(this.items);
        } else {
            updateList();
        }
    }

    @Override
    public void onFailure() {
        if (view == null) return;
        onFriendsLoaded(new ArrayList<Friend>());
    }

    /**
     * Clears the target on the shared config after its first match, so only one row across all
     * sections gets highlighted. A null user id never matches.
     */
    private void highlightIfMatching(HighlightableItem item, Friend friend) {
        if (friend.user.id != null && friend.user.id.equals(config.userIdToHighlight)) {
            item.setHighlighted(true);
            config.userIdToHighlight = null;
        }
    }

    private boolean isHighlightedBeyondPreview(List<Friend> items) {
        for (int i = 0; i < items.size(); i++) {
            Friend friend = items.get(i);
            // Indices 0 and 1 are skipped because the preview always shows them.
            if (i < 2) continue;
            if (friend.user.id != null && friend.user.id.equals(config.userIdToHighlight)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when READ_CONTACTS is not yet granted and the device runs API 23 or later,
     * where runtime requests exist. That true value is what adds the contacts row.
     */
    private boolean hasContactsPermission() {
        boolean granted = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
        boolean sdkAllowsPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        return !granted && sdkAllowsPermission;
    }

    /**
     * Toggles the no-connection banner and returns the state so retryIfConnected can decide
     * whether to reload.
     */
    private boolean updateConnectionState() {
        boolean connected = isNetworkConnected();
        if (connected) {
            view.hideNoConnection();
        } else {
            view.showNoConnection();
        }
        return connected;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network counts as disconnected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * refresh checks connectivity again itself, so the banner is updated twice on a successful
     * retry.
     */
    public void retryIfConnected() {
        if (updateConnectionState()) {
            refresh();
        }
    }
}
