/*
 * Shows the final confirmation title, which names the equipment just added. It takes the shared
 * presenter from the parent AddEquipmentPagerFragment and registers as the display-name view while
 * its view exists. The presenter supplies the name through showDisplayName.
 */
package com.dradatro.android.equipment.addequipment.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.equipment.EquipmentResources;
import com.dradatro.android.equipment.addequipment.AddEquipmentContract;
import com.dradatro.android.equipment.addequipment.presenter.AddEquipmentPresenter;

public class AddEquipmentDoneFragment extends Fragment implements AddEquipmentContract.DisplayNameView {

    private View rootView;
    private AddEquipmentPresenter presenter;
    private TextView titleText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = ((AddEquipmentPagerFragment)getParentFragment()).getPresenter();
        rootView = inflater.inflate(EquipmentResources.Layout2.fragment_add_equipment_done, container, false);
        titleText = (TextView) rootView.findViewById(EquipmentResources.Id.fragment_add_equipment_done_title);
        // Attached only after titleText is looked up, so a showDisplayName call made during attach
        // finds the field set.
        presenter.attachDisplayNameView(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachDisplayNameView();
    }

    @Override
    public void showDisplayName(String displayName) {
        // A null name is replaced by the localized other-shoe text before it is formatted into the
        // title.
        if (displayName == null) {
            displayName = getString(EquipmentResources.String.equipment_other_shoe);
        }
        titleText.setText(getString(EquipmentResources.String.equipment_adding_done_title, displayName));
    }
}
