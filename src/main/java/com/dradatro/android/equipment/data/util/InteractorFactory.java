/*
 * Builds the equipment module's data sources behind their interfaces, so callers see only
 * EquipmentContract.DataSource and the EquipmentSearch types. Each call returns a new instance and
 * no state is shared between calls. The equipment search is given EQUIPMENT_SEARCH_PAGE_SIZE as
 * its page size.
 */
package com.dradatro.android.equipment.data.util;

import android.content.Context;

import com.dradatro.android.equipment.overview.EquipmentContract;
import com.dradatro.android.equipment.overview.data.ContentProviderOverviewModel;
import com.dradatro.android.equipment.search.EquipmentSearch;
import com.dradatro.android.equipment.search.network.EquipmentSearchNetwork;
import com.dradatro.android.equipment.search.network.VendorSearchNetwork;

/**
 * Creates the equipment module's data sources: the user's equipment from the content provider,
 * vendors and equipment models from the web service.
 */
public final class InteractorFactory {

    /**
     * Equipment models per search page.
     */
    public static final int EQUIPMENT_SEARCH_PAGE_SIZE = 20;

    private InteractorFactory() {
    }

    public static EquipmentContract.DataSource newUserEquipmentListInteractor(Context context) {
        return new UserEquipmentListInteractor(context);
    }

    public static EquipmentSearch.VendorSearch newVendorListInteractor(Context context) {
        return new VendorSearchNetwork(context);
    }

    public static EquipmentSearch.EquipmentSearchController newEquipmentSearchInteractor(Context context) {
        return new EquipmentSearchNetwork(context, EQUIPMENT_SEARCH_PAGE_SIZE);
    }

    /**
     * Adds no code of its own: it joins ContentProviderOverviewModel with DataSource, whose
     * default methods map load, addListener, removeListener and count onto the model's
     * loadEquipment, registerObserver, unregisterObserver and getShoeCount.
     */
    private static class UserEquipmentListInteractor extends ContentProviderOverviewModel
            implements EquipmentContract.DataSource {

        UserEquipmentListInteractor(Context context) {
            super(context);
        }
    }
}
