/*
 * Static helpers for the friends feature: clearing cached friend data along with its sync
 * timestamps and the sticky loaded event, finding the first highlighted list item, computing a
 * scroll offset from a list height, and posting friend and incoming-request counts.
 * clearCachedFriends and postFriendsLoaded both act on the sticky FriendsLoadedEvent of the
 * default EventBus, so a clear removes counts that an earlier post left for later subscribers.
 */
package com.dradatro.android.friends;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

import com.dradatro.android.friends.presenter.items.AnimatableItem;
import com.dradatro.android.friends.presenter.items.FriendListItem;
import com.dradatro.android.friends.model.events.FriendsLoadedEvent;
import com.dradatro.android.friends.model.FriendsContentManager;
import com.dradatro.android.friends.model.FriendsPreferences;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FriendsUtils {
    public static void clearCachedFriends(Context context) {
        FriendsContentManager.getInstance(context).clearFriends();
        // Both timestamps are zeroed together with the content, so the stored times no longer
        // describe data that has been deleted.
        FriendsPreferences.getInstance(context).setUpdatedAt(0);
        FriendsPreferences.getInstance(context).setNextFullSync(0);
        EventBus.getDefault().removeStickyEvent(FriendsLoadedEvent.class);
    }

    public static int indexOfInvitation(List<FriendListItem> itemList) {
        for (int i = 0; i < itemList.size(); i++) {
            // Only AnimatableItem instances can match, and the first highlighted one wins; -1
            // means none, which includes an empty list.
            if (itemList.get(i) instanceof AnimatableItem && ((AnimatableItem) itemList.get(i)).isHighlighted()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Half the list height minus the height of a 56dp toolbar, in pixels.
     */
    public static int calculateCenterOffset(Activity activity, float listViewHeight) {

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        final Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        defaultDisplay.getMetrics(displayMetrics);
        float toolbarHeightDp = 56;
        // applyDimension scales dp by the display density, e.g. 56dp at density 2.0 gives 112px,
        // so a 1000px list yields 500 - 112 = 388, while a 200px list gives -12; the cast
        // truncates toward zero.
        float toolbarHeightPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, toolbarHeightDp, displayMetrics);

        return (int) (listViewHeight / 2 - toolbarHeightPx);
    }

    public static void postFriendsLoaded(Context context, String userId, int status) {
        FriendsLoadedEvent event = new FriendsLoadedEvent();
        event.friendsCount = FriendsContentManager.getInstance(context).countFriends(userId);
        event.openRequestsCount = FriendsContentManager.getInstance(context).countIncomingRequests(userId);
        event.status = status;
        // Because the event is sticky, subscribers that register later still get the latest counts
        // until clearCachedFriends removes it.
        EventBus.getDefault().postSticky(event);
    }
}
