/*
 * Shows the vendors for the equipment search and hands the tapped vendor to the shared search
 * presenter. The presenter is taken from the parent EquipmentSearchFragment once the view exists.
 * The fragment then registers itself as the presenter's vendor view, so the presenter drives the
 * list, the spinner and the error text through the VendorView calls.
 */
package com.dradatro.android.equipment.search.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.equipment.R;
import com.dradatro.android.equipment.data.data.Vendor;
import com.dradatro.android.equipment.search.EquipmentSearch;
import com.dradatro.android.equipment.search.presenter.EquipmentSearchPresenter;
import com.dradatro.android.events.model.ScreenView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VendorSearchFragment extends Fragment implements EquipmentSearch.VendorView, VendorAdapter.OnVendorClickListener {
    private View loadingView;
    private RecyclerView recyclerView;
    private VendorAdapter adapter;
    private TextView errorView;
    private EquipmentSearchPresenter presenter;

    public static VendorSearchFragment newInstance() {
        return new VendorSearchFragment();
    }

    @Override public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_equipment_search_vendor, container, false);
    }

    /**
     * initViews must run first because the adapter is set on the RecyclerView it looks up. If the
     * parent is not an EquipmentSearchFragment, presenter stays unset until setPresenter is
     * called, and onVendorClick needs it by then.
     */
    @Override public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        initViews(view);
        adapter = new VendorAdapter(this);
        recyclerView.setAdapter(adapter);

        if (getParentFragment() instanceof EquipmentSearchFragment) {
            setPresenter(((EquipmentSearchFragment) getParentFragment()).getPresenter());
        }

    }

    @Override public void onStart() {
        super.onStart();
        // Posted on every start, so returning to the screen reports another view.
        EventBus.getDefault().post(new ScreenView("shoe_brands"));
    }

    private void initViews(final View rootView) {
        loadingView = rootView.findViewById(R.id.fragment_equipment_search_vendor_loading);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_equipment_search_vendor_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        errorView = (TextView) rootView.findViewById(R.id.fragment_equipment_search_vendor_error);
    }

    @Override
    public void showVendors(final List<Vendor> vendors) {
        adapter.setVendors(vendors);
    }

    @Override
    public void showError(final int message) {
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        // Hiding the error text is all this does; the spinner is switched separately through
        // setRefreshing.
        errorView.setVisibility(View.GONE);

    }

    @Override
    public void setRefreshing(final boolean enable) {
        loadingView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMessage(String message) {
        // The text is a query for the adapter's Filter, which narrows the vendor list; Filter does
        // the filtering off the main thread and publishes the result afterwards.
        adapter.getFilter().filter(message);
    }

    @Override public void onVendorClick(Vendor vendor) {
        presenter.selectVendor(vendor);
    }

    /**
     * A null presenter is ignored and the current one kept. Otherwise the fragment registers
     * itself as the presenter's vendor view so that later results reach showVendors.
     */
    public void setPresenter(EquipmentSearchPresenter presenter) {
        if (presenter == null) {
            return;
        }

        this.presenter = presenter;
        if (presenter != null) {
            presenter.setVendorView(this);
        }
    }
}
