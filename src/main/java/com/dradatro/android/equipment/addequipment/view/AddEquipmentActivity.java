/*
 * Hosts the add-or-edit equipment flow. Static factories build the launching Intent. onCreate
 * reads that Intent's extras and builds the AddEquipmentPresenter. The pager fragment is added
 * only on first creation. In add mode the presenter's saved Bundle is restored from the instance
 * state, while edit mode rebuilds the presenter from the parcelled equipment.
 */
package com.dradatro.android.equipment.addequipment.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dradatro.android.equipment.EquipmentResources;
import com.dradatro.android.equipment.addequipment.presenter.AddEquipmentPresenter;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.util.config.EquipmentPreferences;
import com.dradatro.android.equipment.util.config.UserSessionProvider;
import com.dradatro.android.events.SinkRegistry;

public class AddEquipmentActivity extends AppCompatActivity {

    private AddEquipmentPresenter presenter;

    /**
     * A plain add that excludes no sessions; it passes null, so no ignore extra is written.
     */
    public static Intent createAddIntent(Context context, String equipmentType) {
        return createAddIntentIgnoringSessions(context, equipmentType, null);
    }

    /**
     * sessionIds is optional. When it is null the extra is left out, and onCreate then reads null
     * for ignoreSessionIds.
     */
    public static Intent createAddIntentIgnoringSessions(Context context, String equipmentType, int[] sessionIds) {
        Intent intent = new Intent(context, AddEquipmentActivity.class);
        intent.putExtra("type", equipmentType);
        intent.putExtra("addMode", true);
        if (sessionIds != null) {
            intent.putExtra("ignoreSessionIds", sessionIds);
        }
        return intent;
    }

    /**
     * The equipment travels as a Parcelable extra and is read back with getParcelableExtra in
     * onCreate.
     */
    public static Intent createEditIntent(Context context, String equipmentType, UserEquipment equipment) {
        Intent intent = new Intent(context, AddEquipmentActivity.class);
        intent.putExtra("type", equipmentType);
        intent.putExtra("addMode", false);
        intent.putExtra("equipmentToEdit", equipment);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(EquipmentResources.Layout2.activity_search_equipment);
        String equipmentType = getIntent().getStringExtra("type");
        // Defaults to true, so an Intent without the addMode extra starts an add.
        boolean addMode = getIntent().getBooleanExtra("addMode", true);
        UserEquipment equipmentToEdit = getIntent().getParcelableExtra("equipmentToEdit");
        int[] ignoreSessionIds = getIntent().getIntArrayExtra("ignoreSessionIds");
        EquipmentPreferences sessionProvider = UserSessionProvider.get(this);

        if (addMode) {
            Bundle presenterState = null;
            if (savedInstanceState != null) {
                presenterState = savedInstanceState.getBundle("presenter");
            }
            presenter = new AddEquipmentPresenter(equipmentType, ignoreSessionIds, sessionProvider, presenterState);
        } else {
            // Edit mode does not read the saved presenter Bundle, so after recreation the
            // presenter is rebuilt from the Intent's equipment alone.
            presenter = new AddEquipmentPresenter(equipmentToEdit);
        }
        // On recreation the fragment manager restores the pager itself. Adding it again here would
        // stack a second copy.
        if (savedInstanceState == null) {
            AddEquipmentPagerFragment fragment = AddEquipmentPagerFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(EquipmentResources.Id.activity_search_equipment_content, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports a cancel event and then falls back to the default back handling.
        SinkRegistry.getInstance().getSink().reportEvent(this, "shoe_adding_cancelled", null, null, null);
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // saveState runs in both modes, but onCreate reads the saved Bundle back only in add mode.
        Bundle presenterState = presenter.saveState();
        outState.putBundle("presenter", presenterState);
    }

    /**
     * Returns the presenter built in onCreate; it is null before onCreate has run.
     */
    public AddEquipmentPresenter getPresenter() {
        return presenter;
    }

}
