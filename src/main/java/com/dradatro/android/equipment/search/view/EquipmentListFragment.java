/*
 * Displays the equipment results of the search screen and asks for more pages when the user
 * scrolls to the end. It lives as a child of EquipmentSearchFragment and takes that parent's
 * presenter once its view exists. It then registers itself as the presenter's results view, and
 * the presenter pushes pages, errors and loading state into it. Row clicks go back to the
 * presenter as the chosen equipment.
 */
package com.dradatro.android.equipment.search.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.equipment.EquipmentResources;
import com.dradatro.android.equipment.data.data.Equipment;
import com.dradatro.android.equipment.search.EquipmentSearch;
import com.dradatro.android.equipment.search.presenter.EquipmentSearchPresenter;
import com.dradatro.android.events.model.ScreenView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EquipmentListFragment extends Fragment implements EquipmentSearch.EquipmentView, EquipmentAdapter.OnEquipmentClickListener {

    private String type;
    private EquipmentSearchPresenter presenter;
    private EquipmentAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set when a next page is requested and cleared when showEquipment delivers rows, so at most
     * one page request is outstanding.
     */
    private boolean loadingMore;

    private RecyclerView recyclerView;
    private TextView errorView;

    public static EquipmentListFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        EquipmentListFragment fragment = new EquipmentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter is created here, before onViewCreated attaches it to the list in initViews.
        adapter = new EquipmentAdapter(getActivity(), type, this);
        return inflater.inflate(EquipmentResources.Layout.fragment_equipment_search_equipment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        // The parent may not have a presenter yet. In that case the parent's attachPresenter hands
        // it over later through setPresenter.
        Fragment fragment = getParentFragment();
        if (fragment instanceof EquipmentSearchFragment) {
            setPresenter(((EquipmentSearchFragment) fragment).getPresenter());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posts a ScreenView event on the default EventBus each time the fragment starts.
        EventBus.getDefault().post(new ScreenView("shoe_models"));
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(EquipmentResources.Id.fragment_equipment_search_equipment_list);
        errorView = (TextView) view.findViewById(EquipmentResources.Id.fragment_equipment_search_equipment_error);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showEquipment(@NonNull List<Equipment> equipment, boolean append) {
        recyclerView.setVisibility(View.VISIBLE);

        loadingMore = false;

        if (append) {
            adapter.appendEquipments(equipment);
        } else {
            adapter.setEquipments(equipment);
        }

    }

    @Override
    public void showError(int status) {
        // The list is hidden and a fixed error text is shown; the status code itself is not
        // displayed.
        recyclerView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(EquipmentResources.String.equipment_search_error);
    }

    @Override
    public void showLoading() {
        // The presenter calls this before each full list, and that is what hides an earlier error
        // again.
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onEquipmentClick(Equipment equipment) {
        presenter.selectEquipment(equipment);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (presenter == null) {
                return;
            }

            if (loadingMore) {
                return;
            }

            // Fires when the last adapter row is visible, for example 20 rows with last visible
            // position 19. With an empty list both sides are -1, and the presenter ignores the
            // request if no first page exists.
            if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                loadingMore = true;
                presenter.loadMoreEquipment();
            }
        }
    };

    /**
     * A null presenter is stored without registering anything.
     */
    public void setPresenter(EquipmentSearchPresenter newPresenter) {
        this.presenter = newPresenter;

        if (newPresenter != null) {
            newPresenter.setEquipmentResultsView(this);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // ignored by this view
    }
}
