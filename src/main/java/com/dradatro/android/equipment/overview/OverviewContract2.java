/*
 * Declares the contracts that connect an equipment data source to presenters and screens. The
 * model loads a user's equipment asynchronously, counts shoes and reports changes to a listener.
 * The callback interfaces let presenters push a list, a selection, an empty-or-content state, or a
 * full overview to the UI.
 */
package com.dradatro.android.equipment.overview;

import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.data.util.AsyncResult;
import com.dradatro.android.equipment.overview.view.EquipmentOverviewAdapter;

import java.util.List;

public interface OverviewContract2 {

    interface OverviewModel {
        void loadEquipment(String userId,
                LoadCallback callback);

        int getShoeCount(String userId);

        void registerObserver(ChangeListener listener);

        void unregisterObserver(ChangeListener listener);

        interface LoadCallback {
            void onEquipmentLoaded(AsyncResult<List<UserEquipment>> result);
        }

        interface ChangeListener {
            void onEquipmentChanged();
        }
    }

    interface SelectionListener {
        void showEquipmentList(List<EquipmentOverviewAdapter.Item> items);

        void onEquipmentSelected(UserEquipment equipment);
    }

    interface StateListener {
        void showContent();

        void showEmpty();
    }

    interface OverviewView {
        /**
         * swipeAllowed and scrollOffset are passed through as given; OverviewPresenter always
         * passes true for swipeAllowed, and passes 0 for scrollOffset unless it is auto-selecting
         * the last-used item.
         */
        void showEquipment(String userId, List<UserEquipment> equipmentList,
                UserEquipment selectedEquipment, boolean swipeAllowed,
                float scrollOffset, boolean hasRetired);

        void showEmptyState(String userId);
    }
}
