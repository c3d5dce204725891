/*
 * Shows the equipment list for one type under a toolbar: its menu opens the add screen and its
 * navigation icon acts as back. A ShoeListPresenter is created with each new view, attached once
 * the view exists and detached when the view is destroyed. The presenter fills the adapter through
 * showEquipmentList, and it answers row taps by calling onEquipmentSelected, which opens the
 * detail screen. The type comes from the arguments set by newInstance.
 */
package com.dradatro.android.equipment.overview.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.equipment.R;
import com.dradatro.android.equipment.addequipment.view.AddEquipmentActivity;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.data.util.InteractorFactory;
import com.dradatro.android.equipment.detail.view.EquipmentDetailActivity;
import com.dradatro.android.equipment.overview.OverviewContract;
import com.dradatro.android.equipment.overview.presenter.ShoeListPresenter;
import com.dradatro.android.equipment.util.ActivityStyler;
import com.dradatro.android.equipment.util.config.UserSessionProvider;
import com.dradatro.android.equipment.util.type.EquipmentStrings;
import com.dradatro.android.equipment.util.type.EquipmentTypeStrings;
import com.dradatro.android.events.model.ScreenView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EquipmentOverviewFragment extends Fragment implements Toolbar.OnMenuItemClickListener,
        View.OnClickListener, OverviewContract.SelectionListener, EquipmentOverviewAdapter.OnEquipmentClickListener {

    private ShoeListPresenter presenter;
    private EquipmentOverviewAdapter adapter;

    public static EquipmentOverviewFragment newInstance(String equipmentType) {
        Bundle args = new Bundle();
        args.putString("type", equipmentType);
        EquipmentOverviewFragment fragment = new EquipmentOverviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_equipment_overview, container, false);
        String type = getArguments().getString("type");
        // A new presenter is built every time the view is created, paired with the detach in
        // onDestroyView, so a recreated view never shares a presenter with an old one.
        presenter = new ShoeListPresenter(type, InteractorFactory.newUserEquipmentListInteractor(getContext()));

        RecyclerView list = (RecyclerView) view.findViewById(R.id.fragment_equipment_overview_list);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));

        // This fragment receives the row taps and passes them on to the presenter.
        adapter = new EquipmentOverviewAdapter(getActivity(), this, UserSessionProvider.getPreferences(getActivity()));
        list.setAdapter(adapter);

        EquipmentTypeStrings typeStrings = EquipmentStrings.forType(type);
        Toolbar toolbar = ((Toolbar) view.findViewById(R.id.fragment_equipment_overview_toolbar));
        toolbar.inflateMenu(R.menu.equipment_menu_overview);
        toolbar.setOnMenuItemClickListener(this);
        // The navigation icon is the only view that sends clicks to this fragment's onClick, which
        // is why onClick does not check which view was clicked.
        toolbar.setNavigationOnClickListener(this);
        toolbar.setTitle(typeStrings.toolbarTitle());

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached only after the adapter exists, because the presenter delivers rows through
        // showEquipmentList, which writes into the adapter.
        presenter.attach(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActivityStyler.applyStyle(getActivity(), R.color.equipment_primary_dark);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().post(new ScreenView("shoe_list"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detach();
    }

    @Override
    public void onEquipmentClick(UserEquipment equipment) {
        // The tap goes through the presenter, which decides whether to call back
        // onEquipmentSelected.
        presenter.selectEquipment(equipment);
    }

    @Override
    public void showEquipmentList(List<EquipmentOverviewAdapter.Item> equipmentList) {
        adapter.setItems(equipmentList);
    }

    @Override
    public void onEquipmentSelected(UserEquipment equipment) {
        Intent intent = new Intent(getActivity(), EquipmentDetailActivity.class);
        // The detail screen receives the equipment under the "userEquipment" extra.
        intent.putExtra("userEquipment", equipment);
        startActivity(intent);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent = AddEquipmentActivity.createAddIntent(getActivity(), getArguments().getString("type"));
        getActivity().startActivity(intent);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Uses onBackPressed rather than finish, so the activity's own back handling applies.
        getActivity().onBackPressed();
    }
}
