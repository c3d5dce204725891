package com.dradatro.android.gold.tracking;

import android.content.Context;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.events.model.ScreenView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import minezo.binding.Observable;

/**
 * Tracking of the premium (gold) purchase: the values of the current visit to the purchase
 * screens (trigger, previous screen, pages seen, start time), the screen the user is on (the last
 * ScreenView on the default EventBus), and the purchase events. The outside analytics service is
 * not part of this build, so events and purchases are written to the log only; the visit values
 * are stored with a purchase through getPurchaseTrackingData.
 */
public class GoldTrackingManager {

    private static final String TAG = "GoldTracking";

    private static GoldTrackingManager instance;

    private final TrackingValues trackingValues = new TrackingValues();
    private String currentScreenName;

    public static class TrackingValues {
        public final Observable<Integer> pageCount = new Observable<Integer>(Integer.class, 0);
        public final Observable<String> trigger = new Observable<String>(String.class, null);
        public final Observable<String> previousScreen = new Observable<String>(String.class, null);
        public final Observable<Long> startTimestamp = new Observable<Long>(Long.class, 0L);
    }

    private GoldTrackingManager() {
        EventBus.getDefault().register(this);
    }

    public static synchronized GoldTrackingManager getInstance() {
        if (instance == null) {
            instance = new GoldTrackingManager();
        }
        return instance;
    }

    public static GoldTrackingManager getInstance(Context context) {
        return getInstance();
    }

    public GoldTrackingManager getTracker() {
        return this;
    }

    public TrackingValues getTrackingValues() {
        return trackingValues;
    }

    @Subscribe
    public void onEvent(ScreenView screenView) {
        currentScreenName = screenView.getScreenName();
    }

    public String getCurrentScreenName() {
        return currentScreenName;
    }

    public void trackEvent(Context context, String action, String label) {
        Log.d(TAG, "event " + action + " " + label + " on " + currentScreenName);
    }

    public void trackPurchaseEvent(Context context, String label, String sku) {
        Log.d(TAG, "purchase started " + label + " " + sku);
    }

    public void trackPurchase(String sku, String currency, long value, String orderId, String screenName) {
        Log.d(TAG, "purchase " + sku + " " + value + " " + currency + " order " + orderId + " on " + screenName);
    }

    /**
     * The values of the current visit, as "trigger=..;previous_screen=..;page_count=..;duration_ms=..".
     */
    public String getPurchaseTrackingData() {
        Long start = trackingValues.startTimestamp.get();
        long duration = start == null || start == 0 ? 0 : System.currentTimeMillis() - start;
        return "trigger=" + trackingValues.trigger.get()
                + ";previous_screen=" + trackingValues.previousScreen.get()
                + ";page_count=" + trackingValues.pageCount.get()
                + ";duration_ms=" + duration;
    }
}
