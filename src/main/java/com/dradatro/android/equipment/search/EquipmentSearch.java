/*
 * Declares the contracts for equipment search. It covers the vendor and equipment list views, a
 * vendor loader, a paged equipment search controller with its result callbacks, and the user
 * actions a search screen offers. Network implementations report through the callbacks, and the
 * views receive the resulting lists, errors and loading states.
 */
package com.dradatro.android.equipment.search;

import android.support.annotation.NonNull;

import com.dradatro.android.equipment.data.data.Equipment;
import com.dradatro.android.equipment.data.data.Vendor;
import com.dradatro.android.equipment.data.util.AsyncResult;

import java.util.List;

public interface EquipmentSearch {

    interface VendorView {

        void showLoading();

        void showError(int error);

        void showMessage(String noVendorText);

        void showVendors(List<Vendor> vendors);

        void setRefreshing(boolean refreshing);

    }

    interface EquipmentView {

        void showLoading();

        void showError(int error);

        void showEquipment(@NonNull List<Equipment> models, boolean endReached);

        void setRefreshing(boolean refreshing);

    }

    interface VendorSearch {
        void loadVendors(String type, VendorSearchCallback callback);

        interface VendorSearchCallback {
            void onVendorsLoaded(AsyncResult<List<Vendor>> result);
        }
    }

    interface EquipmentSearchController {

        void startSearch(Vendor vendor, String type, EquipmentSearchCallback callback);

        void searchByName(Vendor vendor, String type, String name, EquipmentSearchCallback callback);

        boolean isSearching();

        /**
         * Returns whether a next-page request was started. EquipmentSearchNetwork returns false
         * while a page is loading or after an empty page has ended the results.
         */
        boolean loadNextPage(EquipmentSearchCallback callback);

        interface EquipmentSearchCallback {

            /**
             * onPageLoaded receives page one, and onNextPageLoaded receives every later page.
             */
            void onPageLoaded(AsyncResult<List<Equipment>> result);

            void onNextPageLoaded(AsyncResult<List<Equipment>> result);

            void onFirstLoaded(AsyncResult<Equipment> first);

            void onNameLoaded(AsyncResult<Equipment> nameResult);
        }
    }

    interface SearchActions {

        void showSearch();

        void selectEquipment(Equipment equipment);

        void selectVendor(Vendor vendor);

        void setQuery(String query);

        void selectVendorWithQuery(String query, Vendor vendor);

        void hideKeyboard();

        void onSearchCleared();
    }
}
