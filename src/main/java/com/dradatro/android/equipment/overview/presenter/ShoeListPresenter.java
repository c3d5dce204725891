/*
 * Builds the adapter items for the shoe list. A load from the model is sorted so active items come
 * before retired ones, turned into equipment rows with a caption before the first retired row, and
 * handed to the attached SelectionListener once the state is loaded. A change notification that
 * arrives during a load sets a flag, so the finished result is thrown away and one more load
 * starts. That keeps the shown list from reflecting data older than the last change.
 * OverviewPresenter also uses the nested comparator.
 */
package com.dradatro.android.equipment.overview.presenter;

import com.dradatro.android.equipment.EquipmentResources;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.data.util.AsyncResult;
import com.dradatro.android.equipment.overview.OverviewContract2;
import com.dradatro.android.equipment.overview.view.EquipmentOverviewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShoeListPresenter implements OverviewContract2.OverviewModel.LoadCallback, OverviewContract2.OverviewModel.ChangeListener {

    private static final int STATE_NONE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOADED = 2;

    private OverviewContract2.OverviewModel model;
    private OverviewContract2.SelectionListener selectionListener;
    private List<EquipmentOverviewAdapter.Item> items;
    private int state = STATE_NONE;
    /**
     * Collapses any number of changes during one load into a single follow-up load.
     */
    private boolean reloadRequested;
    private String userId;

    public ShoeListPresenter(String userId, OverviewContract2.OverviewModel model) {
        this.userId = userId;
        this.model = model;
    }

    public void attach(OverviewContract2.SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        // When the state is already loaded, attach only registers the observer; the cached items
        // are not re-sent until a later load completes.
        loadIfNeeded();
        this.model.registerObserver(this);
    }

    public void detach() {
        model.unregisterObserver(this);
        this.selectionListener = null;
    }

    private void notifyIfReady() {
        if (selectionListener == null || state != STATE_LOADED) {
            return;
        }

        selectionListener.showEquipmentList(items);
    }

    private void loadIfNeeded() {
        if (state == STATE_NONE) {
            loadEquipment();
        }
    }

    /**
     * Calls the listener directly, so attach must have been called first.
     */
    public void selectEquipment(UserEquipment equipment) {
        selectionListener.onEquipmentSelected(equipment);
    }

    private void loadEquipment() {
        state = STATE_LOADING;
        model.loadEquipment(userId, this);
    }

    @Override
    public void onEquipmentLoaded(AsyncResult<List<UserEquipment>> result) {
        ArrayList<EquipmentOverviewAdapter.Item> items = new ArrayList<>();
        Collections.sort(result.data, new UserEquipmentComparator());
        // Retired shoes are sorted last; a caption is inserted before the first one
        boolean retiredViewTypeAdded = false;
        for (int i = 0; i < result.data.size(); i++) {
            if (!retiredViewTypeAdded && result.data.get(i).isRetired()) {
                retiredViewTypeAdded = true;
                items.add(new EquipmentOverviewAdapter.CaptionItem(EquipmentResources.String.equipment_retired_shoes));
            }
            items.add(new EquipmentOverviewAdapter.EquipmentItem(result.data.get(i)));
        }

        // A result arriving in any state other than loading is ignored.
        if (state == STATE_LOADING) {
            if (reloadRequested) {
                reloadRequested = false;
                // The stale items are discarded and the state stays loading, so the listener is
                // not notified until the fresh load finishes.
                loadEquipment();
                return;
            }
            state = STATE_LOADED;
            this.items = items;
            notifyIfReady();
        }
    }

    @Override
    public void onEquipmentChanged() {
        // Each change discards cached items and starts a new load, once any pending load returns.
        if (state == STATE_LOADING) {
            reloadRequested = true;
            return;
        }
        state = STATE_NONE;
        loadIfNeeded();
    }

    /**
     * This is a raw Comparator, so compare casts its arguments and any non-UserEquipment element
     * throws ClassCastException.
     */
    public static class UserEquipmentComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareEquipment((UserEquipment) o1, (UserEquipment) o2);
        }

        public int compareEquipment(UserEquipment lhs, UserEquipment rhs) {
            boolean bothRetired = lhs.isRetired() && rhs.isRetired();
            boolean bothActive = !lhs.isRetired() && !rhs.isRetired();
            // A null createdAt counts as the current time, which places undated items first among
            // ties.
            long now = System.currentTimeMillis();
            if (bothActive) {
                // A missing lastUsed counts as Long.MIN_VALUE, so unused items sort after used
                // ones; for example, lastUsed 100 versus 200 gives Long.compare(200, 100) = 1,
                // which places the 200 item first.
                long lhsLastUsed = lhs.lastUsed == null ? Long.MIN_VALUE : lhs.lastUsed;
                long rhsLastUsed = rhs.lastUsed == null ? Long.MIN_VALUE : rhs.lastUsed;
                if (lhsLastUsed != rhsLastUsed) {
                    return compareTimestamps(lhsLastUsed, rhsLastUsed);
                } else {
                    long lhsCreatedAt = lhs.createdAt == null ? now : lhs.createdAt;
                    long rhsCreatedAt = rhs.createdAt == null ? now : rhs.createdAt;
                    return compareTimestamps(lhsCreatedAt, rhsCreatedAt);
                }
            } else if (bothRetired) {
                // Retired items are ordered by retiredAt, most recently retired first, with the
                // same createdAt tie-break.
                long lhsLastUsed = lhs.retiredAt == null ? Long.MIN_VALUE : lhs.retiredAt;
                long rhsLastUsed = rhs.retiredAt == null ? Long.MIN_VALUE : rhs.retiredAt;
                if (lhsLastUsed != rhsLastUsed) {
                    return compareTimestamps(lhsLastUsed, rhsLastUsed);
                } else {
                    long lhsCreatedAt = lhs.createdAt == null ? now : lhs.createdAt;
                    long rhsCreatedAt = rhs.createdAt == null ? now : rhs.createdAt;
                    return compareTimestamps(lhsCreatedAt, rhsCreatedAt);
                }
            }

            // Mixed pairs put the retired item after the active one regardless of timestamps.
            return lhs.isRetired() ? 1 : -1;
        }

        // Newer timestamps come first
        private int compareTimestamps(long first, long second) {
            // Equal values return 0.
            return Long.compare(second, first);
        }
    }


}
