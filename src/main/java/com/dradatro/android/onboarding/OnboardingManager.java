/*
 * Holds onboarding state in one shared, lazily created instance: items sorted by integer key, the
 * set of shown ids, item listeners and the attached layout. Seen ids are written to shared
 * preferences, so they outlive the process. The in-memory state is dropped by reset, which the
 * layout's detach callback also triggers.
 */
package com.dradatro.android.onboarding;

import android.content.Context;

import com.dradatro.android.onboarding.model.OnboardingItem;
import com.dradatro.android.onboarding.model.OnboardingItemBase;
import com.dradatro.android.onboarding.view.OnboardingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;

/**
 * Keeps the onboarding items and remembers which of them were already seen.
 */
public class OnboardingManager implements OnboardingLayout.ViewCallback {
    // "singleton"
    private static OnboardingManager instance;

    private HashMap<Integer, OnboardingItemBase> itemCache = new HashMap<>();

    private boolean enabled = true;

    private OnboardingLayout view;
    private TreeMap<Integer, OnboardingItem> sortedItems = new TreeMap<>();
    private HashSet<Integer> shownIds = new HashSet<>();
    private ArrayList<OnboardingLayout.ItemCallback> listeners = new ArrayList<>();

    private OnboardingManager() {
    }

    /**
     * Creates the instance on first call; the second null check under the class lock stops two
     * threads that both saw null from each creating one.
     */
    public static OnboardingManager getInstance() {
        if (instance == null) {
            synchronized (OnboardingManager.class) {
                if (instance == null) {
                    instance = new OnboardingManager();
                }
            }
        }
        return instance;
    }

    public void markSeen(Context context, int id) {
        if (context != null) {
            // Writes to the "onboarding_seen" preferences under the decimal id as key (id 12 gives
            // key "12"); commit writes synchronously, and a null context stores nothing.
            context.getSharedPreferences("onboarding_seen", Context.MODE_PRIVATE).edit().putBoolean(String.valueOf(id), true).commit();
        }
    }

    /**
     * Returns true only while a layout is attached, after starting its fade-out; otherwise nothing
     * happens and false is returned.
     */
    public boolean dismiss() {
        if (view != null) {
            view.fadeOut();
            return true;
        }
        return false;
    }

    // ViewCallback
    @Override
    public void onDetach() {
        // Clearing the view first makes later dismiss calls return false; reset then drops items,
        // listeners and shown ids.
        view = null;
        reset();
    }

    /**
     * Leaves the item cache and the enabled flag as they are.
     */
    public void reset() {
        sortedItems.clear();
        listeners.clear();
        shownIds.clear();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
