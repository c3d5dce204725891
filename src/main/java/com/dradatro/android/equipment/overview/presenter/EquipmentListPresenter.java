/*
 * Builds the display rows for one key's equipment list and hands them to an attached list view.
 * attachView starts a load through the data source if none has been made yet, pushes any rows
 * already loaded, and registers for change notices. Each onReload notice resets the state and
 * loads again. Results come back through onLoaded, which sorts the equipment, turns it into rows
 * and commits them only when no newer load is still pending. detachView unregisters and drops the
 * view, but the loaded rows stay cached for the next attach.
 */
package com.dradatro.android.equipment.overview.presenter;

import com.dradatro.android.equipment.EquipmentResources;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.data.util.AsyncResult;
import com.dradatro.android.equipment.overview.EquipmentContract;
import com.dradatro.android.equipment.overview.view.EquipmentOverviewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EquipmentListPresenter implements EquipmentContract.DataSource.LoadCallback, EquipmentContract.DataSource.ChangeListener {

    private static final int INIT = 0;
    private static final int LOADING = 1;
    private static final int LOADED = 2;

    /**
     * Goes from INIT to LOADING in load and from LOADING to LOADED in onLoaded; onReload sets it
     * back to INIT.
     */
    private int loadState = INIT;
    /**
     * Counts loads handed to the data source whose callback has not arrived yet. A reload during
     * an outstanding load raises it to 2, so the first callback only brings it to 1 and its rows
     * are dropped.
     */
    private int pendingLoads;
    private EquipmentContract.DataSource interactor;
    private String key;
    /**
     * Rows built by the last committed load; they stay null until the first commit, which is why
     * notifyView checks for LOADED.
     */
    private List<EquipmentOverviewAdapter.Item> items;

    private EquipmentContract.ListView view;

    public EquipmentListPresenter(String action, EquipmentContract.DataSource interactor) {
        this.key = action;
        this.interactor = interactor;
    }

    public void attachView(EquipmentContract.ListView view) {
        this.view = view;
        // A presenter that has already loaded skips the load, and notifyView gives the new view
        // the cached rows at once.
        loadIfNeeded();
        notifyView();
        interactor.addListener(this);
    }

    public void detachView() {
        interactor.removeListener(this);
        view = null;
    }

    private void notifyView() {
        if (view != null && loadState == LOADED) {
            view.setItems(items);
        }
    }

    private void loadIfNeeded() {
        if (loadState == INIT) {
            load();
        }
    }

    public void selectEquipment(UserEquipment equipment) {
        // Forwards to the attached view, so this may only be called between attachView and
        // detachView.
        view.selectEquipment(equipment);
    }

    private void load() {
        loadState = LOADING;
        pendingLoads++;
        interactor.load(key, this);
    }

    @Override
    public void onLoaded(AsyncResult<List<UserEquipment>> result) {
        // Sorting puts every retired item after the in-use ones, so adding the caption before the
        // first retired item gives one caption heading the retired block. Example: in-use A and B
        // with retired C give rows A, B, caption, C. With no retired items no caption is added.
        List<EquipmentOverviewAdapter.Item> itemList = new ArrayList<>();
        // Collections.sort reorders result.data in place, so the list delivered by the data source
        // is reordered too.
        Collections.sort(result.data, new EquipmentComparator());
        boolean appendedCaption = false;
        for (int i = 0; i < result.data.size(); i++) {
            if (!appendedCaption && result.data.get(i).isRetired()) {
                appendedCaption = true;
                itemList.add(new EquipmentOverviewAdapter.CaptionItem(EquipmentResources.EquipmentStrings.equipment_retired_shoes));
            }
            itemList.add(new EquipmentOverviewAdapter.EquipmentItem(result.data.get(i)));
        }
        // Only the result of the latest pending load is kept, so earlier callbacks and callbacks
        // arriving in any other state are dropped.
        if (--pendingLoads == 0 && loadState == LOADING) {
            loadState = LOADED;
            items = itemList;
            notifyView();
        }
    }

    @Override
    public void onReload() {
        loadState = INIT;
        loadIfNeeded();
    }

    // Equipment in use comes first, retired equipment last; within each group newest first.
    public static class EquipmentComparator implements Comparator {

        /**
         * This is a raw Comparator whose arguments are both cast to UserEquipment, so the sorted
         * list must hold only that type.
         */
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareEquipments((UserEquipment) lhs, (UserEquipment) rhs);
        }


        public int compareEquipments(UserEquipment e1, UserEquipment e2) {
            boolean bothInUse = !e1.isRetired() && !e2.isRetired();
            boolean bothRetired = e1.isRetired() && e2.isRetired();

            if (bothInUse) {
                // A missing last-used time counts as oldest. For in-use A last used at 100 and B
                // never used, compareDescending(100, MIN_VALUE) is negative, so A sorts first.
                long lastUsed1 = e1.lastUsed == null ? Long.MIN_VALUE : e1.lastUsed;
                long lastUsed2 = e2.lastUsed == null ? Long.MIN_VALUE : e2.lastUsed;
                if (lastUsed1 != lastUsed2) {
                    return compareDescending(lastUsed1, lastUsed2);
                }
                // A missing creation time counts as newest, so such items sort first.
                long created1 = e1.createdAt == null ? Long.MAX_VALUE : e1.createdAt;
                long created2 = e2.createdAt == null ? Long.MAX_VALUE : e2.createdAt;
                return compareDescending(created1, created2);
            } else if (bothRetired) {
                // Retired items order by retirement time, newest first, with a missing time
                // sorting last; ties fall back to creation time as for in-use items.
                long until1 = e1.retiredAt == null ? Long.MIN_VALUE : e1.retiredAt;
                long until2 = e2.retiredAt == null ? Long.MIN_VALUE : e2.retiredAt;
                if (until1 != until2) {
                    return compareDescending(until1, until2);
                }
                long created1 = e1.createdAt == null ? Long.MAX_VALUE : e1.createdAt;
                long created2 = e2.createdAt == null ? Long.MAX_VALUE : e2.createdAt;
                return compareDescending(created1, created2);
            } else if (!e1.isRetired()) {
                return -1;
            } else {
                return 1;
            }
        }

        /**
         * Swapping the arguments to Long.compare reverses the order: compareDescending(5, 9) is
         * positive, so 9 sorts ahead of 5.
         */
        private int compareDescending(long v1, long v2) {
            // Equal values compare as 0.
            return Long.compare(v2, v1);
        }
    }

}
