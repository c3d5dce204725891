/*
 * Drives the main equipment overview. It loads the user's equipment through a model from
 * InteractorFactory, drops retired items, sorts the rest and pushes them with the resolved
 * selection to an attached view. Selection is held as both a remote id and a local _id; each load
 * fills one in from the other and can fall back to the most recently used item. A three-value
 * state (none, loading, loaded) decides whether refresh starts a fetch or only redraws from cached
 * data. Model change notifications reset it to none so the next refresh refetches.
 */
package com.dradatro.android.equipment.overview.presenter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.data.util.AsyncResult;
import com.dradatro.android.equipment.data.util.InteractorFactory;
import com.dradatro.android.equipment.overview.OverviewContract2;
import com.dradatro.android.equipment.util.config.EquipmentPreferences;
import com.dradatro.android.equipment.util.config.UserSessionProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OverviewPresenter implements OverviewContract2.OverviewModel.LoadCallback, OverviewContract2.OverviewModel.ChangeListener {

    private static final int STATE_NONE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOADED = 2;

    private final EquipmentPreferences userManager;
    private final String userId;
    private OverviewContract2.OverviewModel model;
    private OverviewContract2.OverviewView view;
    private List<UserEquipment> equipmentList;
    /**
     * Only STATE_NONE makes refresh fetch; loading and loaded both just redraw, and a redraw while
     * loading shows nothing.
     */
    private int state = STATE_NONE;
    private String selectedId;
    private float scrollOffset;
    private ResetListener resetListener;
    /**
     * When non-null this wins over selectedId on the next load.
     */
    private Long selectedLocalId;
    private boolean hasRetired;
    private boolean autoSelectLast;
    /**
     * Once markDestroyed sets this, change notifications are ignored, but a load already in flight
     * still reaches onEquipmentLoaded.
     */
    private boolean destroyed;

    public OverviewPresenter(Context context, String userId) {
        this.userId = userId;
        userManager = UserSessionProvider.getInstance(context);
        model = InteractorFactory.newUserEquipmentListInteractor(context);
    }

    @Override
    public void onEquipmentLoaded(AsyncResult<List<UserEquipment>> result) {
        // result.data itself is kept, then filtered and sorted in place.
        equipmentList = result.data;
        List<UserEquipment> retiredEquipment = new ArrayList<>();
        boolean hasRetired = false;
        for (UserEquipment equipment : equipmentList) {
            if (equipment.isRetired()) {
                hasRetired = true;
                retiredEquipment.add(equipment);
            }
        }
        this.hasRetired = hasRetired;
        // Removal happens after the scan so the list is not changed while it is iterated;
        // hasRetired records that retired items existed even though the view no longer receives
        // them.
        for (UserEquipment equipment : retiredEquipment) {
            equipmentList.remove(equipment);
        }
        // With only active items left, the comparator orders by lastUsed newest first, then by
        // createdAt newest first.
        Collections.sort(equipmentList, new ShoeListPresenter.UserEquipmentComparator());

        // A local id fills in the remote id; if no item matches, selectedId becomes null while
        // selectedLocalId keeps its value.
        if (selectedLocalId != null) {
            selectedId = null;
            for (int i = 0; i < equipmentList.size(); i++) {
                UserEquipment userEquipment = equipmentList.get(i);
                if (userEquipment._id.equals(selectedLocalId)) {
                    selectedId = userEquipment.id;
                    break;
                }
            }
        } else if (selectedId != null) {
            for (int i = 0; i < equipmentList.size(); i++) {
                UserEquipment userEquipment = equipmentList.get(i);
                if (userEquipment.id.equals(selectedId)) {
                    selectedLocalId = userEquipment._id;
                    break;
                }
            }
            if (selectedLocalId == null) {
                selectedId = null;
            }
        }

        // Auto-select only fills an empty selection; for example, lastUsed values null, 5 and 9
        // pick the third item.
        if (selectedId == null && autoSelectLast) {
            UserEquipment lastUsed = findLastUsed(equipmentList);
            selectedId = lastUsed == null ? null : lastUsed.id;
            selectedLocalId = lastUsed == null ? null : lastUsed._id;
        }

        state = STATE_LOADED;
        updateView();
    }

    @Override
    public void onEquipmentChanged() {
        if (destroyed) {
            return;
        }
        state = STATE_NONE;
        refresh();
    }

    /**
     * Sets the local id but leaves any earlier selectedId, which the next load overwrites from the
     * match.
     */
    public void setSelectionById(Long selectedLocalId, boolean autoSelectLast, float scrollOffset) {
        this.selectedLocalId = selectedLocalId;
        this.autoSelectLast = autoSelectLast;
        this.scrollOffset = scrollOffset;
        refresh();
    }

    public void setSelection(String selectedId, boolean autoSelectLast, float scrollOffset) {
        this.selectedId = selectedId;
        this.selectedLocalId = null;
        this.autoSelectLast = autoSelectLast;
        this.scrollOffset = scrollOffset;
        refresh();
    }

    /**
     * Updates only the stored selection; nothing is refreshed or redrawn.
     */
    public void setSelectedEquipment(UserEquipment selectedEquipment) {
        this.selectedId = selectedEquipment == null ? null : selectedEquipment.id;
        this.selectedLocalId = selectedEquipment == null ? null : selectedEquipment._id;
    }

    public void setResetListener(ResetListener resetListener) {
        this.resetListener = resetListener;
    }

    /**
     * attach does not redraw; cached data reaches the new view on the next refresh or load.
     */
    public void attach(OverviewContract2.OverviewView view) {
        this.view = view;
        model.registerObserver(this);
    }

    public void detach() {
        model.unregisterObserver(this);
        view = null;
    }

    private UserEquipment findLastUsed(List<UserEquipment> equipmentList) {
        if (equipmentList == null || equipmentList.isEmpty()) {
            return null;
        }

        // The strict > keeps the first of equal timestamps, and items without lastUsed are
        // skipped.
        long lastModified = Long.MIN_VALUE;
        int lastUsed = -1;
        for (int i = 0; i < equipmentList.size(); i++) {
            if (equipmentList.get(i).lastUsed != null && equipmentList.get(i).lastUsed > lastModified) {
                lastModified = equipmentList.get(i).lastUsed;
                lastUsed = i;
            }
        }

        // When no item has lastUsed, the newest createdAt is used, which may itself yield null.
        if (lastUsed == -1) {
            return findLatestCreated(equipmentList);
        }

        return equipmentList.get(lastUsed);
    }

    private UserEquipment findLatestCreated(List<UserEquipment> equipmentList) {
        long lastModified = Long.MIN_VALUE;
        int lastUsed = -1;
        for (int i = 0; i < equipmentList.size(); i++) {
            if (equipmentList.get(i).createdAt != null && equipmentList.get(i).createdAt > lastModified) {
                lastModified = equipmentList.get(i).createdAt;
                lastUsed = i;
            }
        }

        if (lastUsed == -1) {
            return null;
        }

        return equipmentList.get(lastUsed);
    }

    public void reset() {
        clearSelection();
        if (resetListener != null) {
            resetListener.onReset();
        }
    }

    public void clearSelection() {
        selectedId = null;
        selectedLocalId = null;
    }

    public UserEquipment getSelectedEquipment() {
        return findSelectedEquipment();
    }

    public void markDestroyed() {
        destroyed = true;
    }

    private void fetchEquipment() {
        // A logged-out user skips the model; marking the state loaded lets updateView show the
        // empty state.
        if (userManager.isLoggedIn()) {
            state = STATE_LOADING;
            model.loadEquipment(userId, this);
        } else {
            state = STATE_LOADED;
            updateView();
        }
    }

    private void updateView() {
        if (view == null) {
            return;
        }
        if (state == STATE_LOADED) {
            if (userManager.isLoggedIn()) {
                // swipeAllowed is always true; the scroll offset is passed only when
                // auto-selecting the last item, otherwise 0.
                view.showEquipment(
                        userId,
                        equipmentList,
                        findSelectedEquipment(),
                        true,
                        autoSelectLast ? scrollOffset : 0,
                        hasRetired
                );
            } else {
                view.showEmptyState(userId);
            }
        }
    }

    @Nullable
    private UserEquipment findSelectedEquipment() {
        if (selectedLocalId == null && selectedId == null) {
            return null;
        }

        // Searches the last loaded list, so the result can lag behind the model until the next
        // load.
        if (equipmentList == null || equipmentList.isEmpty()) {
            return null;
        }

        for (UserEquipment equipment : equipmentList) {
            // Matches by local id across the whole list first, then by remote id.
            if (equipment._id.equals(selectedLocalId)) {
                return equipment;
            }
        }
        for (UserEquipment equipment : equipmentList) {
            if (equipment.id.equals(selectedId)) {
                return equipment;
            }
        }
        return null;
    }

    private void refresh() {
        if (state == STATE_NONE) {
            fetchEquipment();
        } else {
            updateView();
        }
    }

    public interface ResetListener {
        void onReset();
    }
}
