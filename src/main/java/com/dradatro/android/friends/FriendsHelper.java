/*
 * Static helpers for the friends screens: resetting the locally stored friends and their sync
 * timestamps, finding the highlighted row in an item list, computing a vertical offset from
 * display density, and posting a sticky event with friend and request counts.
 */
package com.dradatro.android.friends;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

import com.dradatro.android.friends.model.events.FriendsLoadedEvent;
import com.dradatro.android.friends.model.FriendsContentManager;
import com.dradatro.android.friends.model.FriendsPreferences;
import com.dradatro.android.friends.presenter.items.FriendItem2;
import com.dradatro.android.friends.presenter.items.HighlightableItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FriendsHelper {

    /**
     * Removes stored friends and zeros both timestamps in FriendsPreferences through their
     * singletons.
     */
    public static void clearFriendsCache(Context context) {
        FriendsContentManager.getInstance(context).clearFriends();
        FriendsPreferences.getInstance(context).setUpdatedAt(0L);
        FriendsPreferences.getInstance(context).setNextFullSync(0L);
    }

    /**
     * Returns the index of the first item that is a HighlightableItem with its highlight set, or
     * -1 when none matches, including for an empty list.
     */
    public static int indexOfFriendsHeader(List<FriendItem2> items) {
        for (int i = 0; i < items.size(); i++) {
            if ((items.get(i) instanceof HighlightableItem) &&
                    ((HighlightableItem)items.get(i)).isHighlighted()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Half of totalHeight minus 56dp in pixels at the display's density. For example, totalHeight
     * 1000 on a density-2 display gives 500 - 112 = 388.
     */
    public static int calculateOffsetFromCenter(Activity activity, float totalHeight) {
        DisplayMetrics dm = new DisplayMetrics();
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        defaultDisplay.getMetrics(dm);
        final float heightForHeader = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, dm);
        return (int) (totalHeight / 2 - heightForHeader);
    }

    /**
     * Both counts use the same query, so the event describes one filtered view. postSticky keeps
     * the event so subscribers that register later still receive the latest counts.
     */
    public static void postFriendsLoadedEvent(Context context, String query, int status) {
        FriendsLoadedEvent event = new FriendsLoadedEvent();
        event.friendsCount = FriendsContentManager.getInstance(context)
                .countFriends(query);
        event.openRequestsCount = FriendsContentManager.getInstance(context)
                .countIncomingRequests(query);
        event.status = status;
        EventBus.getDefault().postSticky(event);
    }
}
