/*
 * Decides whether the overview should show content or an empty state: empty when the user is
 * logged out or the model reports zero shoes, otherwise content. The state is cached and only
 * recomputed after a model change, which also notifies the current listener.
 */
package com.dradatro.android.equipment.overview.presenter;

import com.dradatro.android.equipment.overview.OverviewContract2;
import com.dradatro.android.equipment.util.config.EquipmentPreferences;

public class StatePresenter implements OverviewContract2.OverviewModel.ChangeListener {

    private static final int STATE_UNKNOWN = -1;
    private static final int STATE_EMPTY = 0;
    private static final int STATE_CONTENT = 1;

    private EquipmentPreferences userManager;
    private OverviewContract2.OverviewModel model;
    private String userId;
    private OverviewContract2.StateListener listener;
    private int state = STATE_UNKNOWN;

    public StatePresenter(EquipmentPreferences userManager, String userId, OverviewContract2.OverviewModel model) {
        this.userManager = userManager;
        this.userId = userId;
        this.model = model;
        // The observer is registered at construction, not in attach, so changes are tracked even
        // without a listener; detach is what unregisters it.
        model.registerObserver(this);
    }

    public void detach() {
        model.unregisterObserver(this);
    }

    public void attach(OverviewContract2.StateListener detailViewFragment) {
        listener = detailViewFragment;
        updateState();
        notifyListener();
    }

    /**
     * Unlike detach, this keeps the model observer registered, so changes still update the cached
     * state.
     */
    public void clearListener() {
        listener = null;
    }

    public OverviewContract2.StateListener getListener() {
        return listener;
    }

    // The state is only recomputed after it has been reset to unknown
    private void updateState() {
        if (state != STATE_UNKNOWN) {
            return;
        }

        // The login check runs first, so a logged-out user never triggers getShoeCount.
        if (!userManager.isLoggedIn() || model.getShoeCount(userId) == 0) {
            state = STATE_EMPTY;
        } else {
            state = STATE_CONTENT;
        }
    }

    private void notifyListener() {
        if (listener == null) {
            return;
        }

        if (state == STATE_EMPTY) {
            listener.showEmpty();
        } else {
            listener.showContent();
        }
    }

    @Override
    public void onEquipmentChanged() {
        state = STATE_UNKNOWN;
        updateState();
        notifyListener();
    }
}
