/*
 * Coordinates a two-step equipment picker: a vendor list first, then a paged equipment search for
 * the chosen vendor. The constructor starts loading vendors, and the callback methods store each
 * result in a field. Each view setter replays that stored state into its view, though vendor and
 * equipment results reach their views only once equipmentView is attached too. The mode field
 * decides which view is refreshed and what setQuery does. A vendor flagged isFallback skips
 * equipment mode, and its default equipment is selected directly.
 */
package com.dradatro.android.equipment.search.presenter;

import com.dradatro.android.equipment.data.data.Equipment;
import com.dradatro.android.equipment.data.data.Vendor;
import com.dradatro.android.equipment.data.util.AsyncResult;
import com.dradatro.android.equipment.search.EquipmentSearch;

import java.util.ArrayList;
import java.util.List;

public class EquipmentSearchPresenter implements EquipmentSearch.EquipmentSearchController.EquipmentSearchCallback,
        EquipmentSearch.VendorSearch.VendorSearchCallback {

    private final EquipmentSearch.EquipmentSearchController interactor;
    private final String type;

    private EquipmentSearch.VendorView vendorView;
    private EquipmentSearch.SearchActions equipmentView;
    private EquipmentSearch.EquipmentView equipmentResultsView;

    // 0: vendor search, 1: equipment search
    private int mode = 0;
    private String query = "";

    /**
     * Selected vendor. The constructor keeps a passed vendor only when it is not the fallback, so
     * a preset fallback vendor never opens equipment mode by itself.
     */
    private Vendor vendor;
    private AsyncResult<List<Vendor>> vendorResult;

    private AsyncResult<List<Equipment>> equipmentResult;
    /**
     * Result of onFirstLoaded and its equipment. updateEquipmentView keeps the refresh indicator
     * on until both this and equipmentResult have arrived, whatever their status.
     */
    private AsyncResult<Equipment> lastEquipmentResult;
    private Equipment lastEquipment;
    /**
     * Equipment chosen for the fallback vendor, filled by onNameLoaded. waitingForDefault records
     * that selectVendor was called for the fallback before this value arrived.
     */
    private Equipment defaultEquipment;
    private boolean waitingForDefault;

    public EquipmentSearchPresenter(String type, Vendor vendor, EquipmentSearch.VendorSearch vendorSearch,
                                    EquipmentSearch.EquipmentSearchController interactor) {
        this.type = type;

        // ignore other selection
        if (vendor != null && !vendor.isFallback) {
            this.vendor = vendor;
        }

        this.interactor = interactor;

        vendorSearch.loadVendors(type, this);
    }

    /**
     * If a non-fallback vendor was passed in and the screen is still in vendor mode, this goes
     * straight to equipment mode for it. Otherwise it only pushes the current query and mode to
     * the view.
     */
    public void setEquipmentView(EquipmentSearch.SearchActions equipmentView) {
        this.equipmentView = equipmentView;

        if (vendor != null && mode == 0) {
            selectVendor(vendor);
        } else {
            updateViews();
        }
    }

    /**
     * Nothing reaches the vendor view unless equipmentView is also attached and the mode is 0.
     */
    public void setVendorView(EquipmentSearch.VendorView vendorView) {
        this.vendorView = vendorView;
        updateVendorView();
    }

    /**
     * Nothing reaches the results view unless equipmentView is also attached and the mode is 1.
     */
    public void setEquipmentResultsView(EquipmentSearch.EquipmentView equipmentResultsView) {
        this.equipmentResultsView = equipmentResultsView;
        updateEquipmentView();
    }

    /**
     * Detaches all views
     */
    public void detachViews() {
        // Only the references are dropped. Results, query and mode stay, so views attached later
        // are filled from the stored state.
        equipmentView = null;
        vendorView = null;
        equipmentResultsView = null;
    }

    /**
     * Returns true when the press was used to go from equipment mode back to vendor mode. It
     * returns false in vendor mode so the caller can close the screen.
     */
    public boolean handleBackPress() {
        // if in equipment mode switch to vendor mode
        if (mode == 1) {
            resetSearch();
            return true;
        }
        return false;
    }

    /**
     * In vendor mode the query goes to the vendor view. In equipment mode a new name search runs
     * for the selected vendor.
     */
    public void setQuery(String query) {
        this.query = query;

        switch (mode) {
            case 0:
                filterVendors();
                break;
            case 1:
                searchEquipment();
                break;
        }
    }

    /**
     * The fallback vendor selects its default equipment directly and finishes the screen. Any
     * other vendor switches to equipment mode with an empty query. This needs equipmentView to be
     * attached.
     */
    public void selectVendor(Vendor vendor) {
        this.vendor = vendor;

        if (this.vendor.isFallback) {

            // The default is already known, so selecting it makes the view finish with it at once.
            if (defaultEquipment != null) {
                equipmentView.selectEquipment(defaultEquipment);
            } else {
                // Otherwise the request is remembered so onNameLoaded can complete it. A search
                // starts unless one is already running, and the vendor list is emptied under a
                // refresh indicator in the meantime.
                waitingForDefault = true;

                if (!interactor.isSearching()) {
                    interactor.startSearch(vendor, type, this);
                }
                if (vendorView != null) {
                    vendorView.setRefreshing(true);
                    vendorView.showVendors(new ArrayList<Vendor>());
                }
            }

        } else {
            // The query is cleared before setMode so updateViews writes an empty search field, and
            // the search below runs with that empty query.
            this.query = "";
            setMode(1);
            equipmentView.onSearchCleared();

            interactor.searchByName(this.vendor, type, query, this);
        }
    }

    public void selectEquipment(Equipment equipment) {
        equipmentView.selectEquipment(equipment);
    }

    /**
     * Does nothing until a first page has arrived, because a next page would have nothing to
     * append to.
     */
    public void loadMoreEquipment() {
        if (equipmentResult == null) {
            return;
        }

        interactor.loadNextPage(this);
    }

    public void resetSearch() {
        query = "";
        equipmentResult = null;
        setMode(0);
    }

    @Override
    public void onVendorsLoaded(AsyncResult<List<Vendor>> vendors) {
        vendorResult = vendors;

        // The fallback vendor is moved to the front of the list in place, which needs a mutable
        // list. Its search starts right away, so the default equipment may be ready before the
        // user picks it. A null data list yields no fallback.
        Vendor fallback = findFallbackVendor(vendorResult.data);
        if (fallback != null) {
            vendorResult.data.remove(fallback);
            vendorResult.data.add(0, fallback);
            interactor.startSearch(fallback, type, this);
        }

        updateVendorView();
    }

    private Vendor findFallbackVendor(List<Vendor> vendors) {
        if (vendors == null) {
            return null;
        }

        for (Vendor vendor : vendors) {
            if (vendor.isFallback) {
                return vendor;
            }
        }

        return null;
    }

    @Override
    public void onPageLoaded(AsyncResult<List<Equipment>> result) {
        // The first page is stored here. If onFirstLoaded has already succeeded, the last
        // equipment is prepended here when it belongs to the selected vendor. If onFirstLoaded
        // comes later, it does the prepend itself, so the two callbacks may arrive in either
        // order.
        this.equipmentResult = result;

        if (lastEquipmentResult != null && lastEquipmentResult.status == 200) {
            // prepend the last equipment if it belongs to the selected vendor
            if (lastEquipment != null && lastEquipment.vendor.equals(vendor) && result.status == 200) {
                equipmentResult.data.add(0, lastEquipment);
            }
        }

        updateEquipmentView();
    }

    @Override
    public void onNextPageLoaded(AsyncResult<List<Equipment>> result) {
        // Failed pages, and pages with no first page to extend, are dropped. The stored list
        // grows, and only the new items go to the view with append set to true. For example, 20
        // stored items plus 10 new ones gives 30 stored and 10 sent.
        if (result.status == 200 && this.equipmentResult != null) {
            this.equipmentResult.data.addAll(result.data);
            if (this.equipmentResultsView != null) {
                this.equipmentResultsView.showEquipment(result.data, true);
            }
        }
    }

    @Override
    public void onFirstLoaded(AsyncResult<Equipment> result) {
        this.lastEquipmentResult = result;

        // Mirrors the check in onPageLoaded: the prepend happens here only when a successful page
        // is already stored.
        if (this.lastEquipmentResult.status == 200) {
            lastEquipment = result.data;

            if (this.equipmentResult != null && this.equipmentResult.status == 200) {
                // check if current vendor and vendor for equipment are the same
                if (lastEquipment.vendor.equals(vendor)) {
                    equipmentResult.data.add(0, lastEquipment);
                }
            }
        }

        updateEquipmentView();
    }

    @Override
    public void onNameLoaded(AsyncResult<Equipment> result) {
        // Only a successful result is kept. Selection happens now only if selectVendor already
        // asked for it and a view is attached; otherwise selectVendor uses the stored value later.
        if (result.status == 200) {
            defaultEquipment = result.data;

            if (waitingForDefault && equipmentView != null) {
                equipmentView.selectEquipment(defaultEquipment);
            }
        }
    }

    private void searchEquipment() {
        if (equipmentResultsView == null) {
            return;
        }

        if (query.length() > 0 && query.length() < 1) {
            return;
        }

        interactor.searchByName(vendor, type, query, this);
    }

    private void filterVendors() {
        if (vendorView == null) {
            return;
        }

        vendorView.showMessage(query);
    }

    /**
     * Switching to the current mode does nothing, so the views are rebuilt only on a real change.
     */
    private void setMode(int mode) {
        if (this.mode == mode) {
            return;
        }

        this.mode = mode;
        updateViews();
    }

    /**
     * Requires equipmentView. Mode 1 shows the vendor chip and swaps in the equipment list; mode 0
     * hides the chip and swaps the vendor list back in.
     */
    private void updateViews() {
        equipmentView.setQuery(query);

        if (mode == 1) {
            equipmentView.selectVendor(vendor);
            equipmentView.selectVendorWithQuery(type, vendor);
        } else {
            equipmentView.showSearch();
            equipmentView.hideKeyboard();
        }
    }

    private void updateEquipmentView() {
        if (equipmentView == null || equipmentResultsView == null || mode != 1) {
            return;
        }

        // The refresh indicator stays on until both the page and the last-equipment result are in.
        // After that, status 200 shows the list and any other status goes to showError.
        if (equipmentResult == null || lastEquipmentResult == null) {
            equipmentResultsView.setRefreshing(true);
        } else {
            equipmentResultsView.setRefreshing(false);
            if (equipmentResult.status == 200) {
                equipmentResultsView.showLoading();
                equipmentResultsView.showEquipment(equipmentResult.data, false);
            } else {
                equipmentResultsView.showError(equipmentResult.status);
            }
        }
    }

    private void updateVendorView() {
        // equipmentView is required here too, because a successful result also writes the query
        // into the search field.
        if (equipmentView == null || vendorView == null || mode != 0) {
            return;
        }

        if (vendorResult == null) {
            vendorView.showLoading();
            vendorView.setRefreshing(true);
        } else {
            vendorView.setRefreshing(false);
            if (vendorResult.status == 200) {
                vendorView.showLoading();
                equipmentView.setQuery(query);
                vendorView.showVendors(vendorResult.data);
                vendorView.showMessage(query);
            } else {
                vendorView.showError(vendorResult.status);
            }
        }
    }

}
