package com.dradatro.android.util.upsell;

import android.app.Activity;
import android.text.format.DateUtils;

import com.dradatro.android.user.UserSettings2;

/**
 * Premium (Gold) membership state, read from the user's recorded purchase: nothing counts as Gold
 * unless the account's Gold subscription has been stored in the user settings.
 */
public class GoldUtils {

    /** A Gold subscription runs for one year from its paid start. */
    private static final long GOLD_PERIOD_MILLIS = 365L * DateUtils.DAY_IN_MILLIS;

    public static boolean isGoldActive() {
        Boolean gold = UserSettings2.getInstance().isGoldUser.get();
        return gold != null && gold.booleanValue();
    }

    /**
     * The end of the current Gold period, or -1 without an active Gold subscription.
     */
    public static long getGoldExpiryMillis() {
        Long since = UserSettings2.getInstance().goldSince.get();
        if (!isGoldActive() || since == null || since < 0) {
            return -1;
        }
        return since + GOLD_PERIOD_MILLIS;
    }

    public static boolean isGoldActivatedToday() {
        Long since = UserSettings2.getInstance().goldSince.get();
        return isGoldActive() && since != null && since >= 0 && DateUtils.isToday(since);
    }

    /**
     * Gold offers are shown only where premium is offered at all, on a running screen.
     */
    public static boolean shouldShowGoldUpselling(Activity activity) {
        return activity != null && !activity.isFinishing() && UpsellManager.isPremiumAvailable();
    }
}
