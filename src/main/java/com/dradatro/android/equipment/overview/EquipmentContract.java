/*
 * Adapts the overview model to the names the selection presenters use. DataSource inherits
 * OverviewContract2.OverviewModel and forwards load, addListener, removeListener and count to the
 * model's own methods. The nested callback and listener types turn the model's onEquipmentLoaded
 * and onEquipmentChanged into onLoaded and onReload. The three view interfaces are what the
 * presenters drive: a selection view keyed by a string, a list view of adapter items, and a toggle
 * that is shown or hidden.
 */
package com.dradatro.android.equipment.overview;

import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.data.util.AsyncResult;
import com.dradatro.android.equipment.overview.view.EquipmentOverviewAdapter;

import java.util.List;

/**
 * The contract of the equipment selection presenters (EquipmentOverviewPresenter,
 * EquipmentListPresenter, EquipmentToggle). Its data source is the overview model under the
 * presenters' names.
 */
public interface EquipmentContract {

    interface DataSource extends OverviewContract2.OverviewModel {

        default void load(String key, LoadCallback callback) {
            loadEquipment(key, callback);
        }

        default void addListener(ChangeListener listener) {
            registerObserver(listener);
        }

        default void removeListener(ChangeListener listener) {
            unregisterObserver(listener);
        }

        default int count(String key) {
            return getShoeCount(key);
        }

        /**
         * Implementers write only onLoaded; the model's own callback method is bridged by default,
         * so a LoadCallback can be passed wherever the model expects its callback.
         */
        interface LoadCallback extends OverviewContract2.OverviewModel.LoadCallback {

            void onLoaded(AsyncResult<List<UserEquipment>> result);

            @Override
            default void onEquipmentLoaded(AsyncResult<List<UserEquipment>> result) {
                onLoaded(result);
            }
        }

        /**
         * Likewise, implementers write only onReload and still receive the model's change
         * notifications.
         */
        interface ChangeListener extends OverviewContract2.OverviewModel.ChangeListener {

            void onReload();

            @Override
            default void onEquipmentChanged() {
                onReload();
            }
        }
    }

    interface SelectionView {

        void showEquipments(String key, List<UserEquipment> equipments, UserEquipment selected, boolean swipeAllowed,
                            float scrollOffset, boolean hasRetired);

        void showLoading(String key);
    }

    interface ListView {

        void setItems(List<EquipmentOverviewAdapter.Item> items);

        void selectEquipment(UserEquipment equipment);
    }

    interface ToggleView {

        void show();

        void hide();
    }
}
