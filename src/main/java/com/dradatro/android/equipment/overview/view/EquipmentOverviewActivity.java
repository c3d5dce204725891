/*
 * Hosts the overview for one equipment type and swaps its content container between the list
 * fragment and the empty-state fragment, depending on which one the StatePresenter reports. The
 * presenter comes from a loader: ActivityLoaderCallbacks calls createPresenter to build it and
 * attachPresenter to hand it over. The activity listens to the presenter between onStart and
 * onStop, and detaches the presenter only when it is destroyed for good. The type comes from the
 * "type" extra set by createIntent and is passed to the presenter and to both fragments.
 */
package com.dradatro.android.equipment.overview.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.dradatro.android.equipment.R;
import com.dradatro.android.equipment.data.util.InteractorFactory;
import com.dradatro.android.equipment.overview.OverviewContract;
import com.dradatro.android.equipment.overview.presenter.StatePresenter;
import com.dradatro.android.equipment.util.ActivityLoaderCallbacks;
import com.dradatro.android.equipment.util.config.EquipmentPreferences;
import com.dradatro.android.equipment.util.config.UserSessionProvider;

public class EquipmentOverviewActivity extends AppCompatActivity implements OverviewContract.StateListener,
        ActivityLoaderCallbacks.EquipmentLoaderListener<StatePresenter> {

    private String equipmentType;
    private StatePresenter presenter;

    public static Intent createIntent(Context context, String equipmentType) {
        Intent intent = new Intent(context, EquipmentOverviewActivity.class);
        intent.putExtra("type", equipmentType);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_equipment);
        // Read before initLoader, so equipmentType is already set when the loader callbacks call
        // createPresenter.
        equipmentType = getIntent().getStringExtra("type");

        // Loader id 1. A presenter already held by this loader is handed back through
        // attachPresenter instead of a new one being built.
        getSupportLoaderManager().initLoader(1, null,
                new ActivityLoaderCallbacks<>(this, this));

        // Registration happens only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            UserSessionProvider.getPreferences(this).registerListener(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaches only when no listener is set, which is the case after onStop cleared it. This
        // avoids a second attach when attachPresenter has already attached during creation.
        if (presenter != null && presenter.getListener() == null) {
            presenter.attach(this);
        }
    }

    @Override
    protected void onStop() {
        if (presenter != null) {
            // While stopped, the presenter has no listener, so it cannot call showContent or
            // showEmpty on this activity.
            presenter.clearListener();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The loader hands the presenter to the recreated activity, so it keeps following the
        // equipment across a configuration change.
        if (presenter != null && !isChangingConfigurations()) {
            presenter.detach();
        }
        super.onDestroy();
    }

    @Override
    public StatePresenter createPresenter() {
        OverviewContract.OverviewModel model = InteractorFactory.newUserEquipmentListInteractor(this);
        EquipmentPreferences session = UserSessionProvider.getPreferences(this);
        return new StatePresenter(session, equipmentType, model);
    }

    @Override
    public void attachPresenter(StatePresenter presenter) {
        this.presenter = presenter;
        if (presenter.getListener() == null) {
            presenter.attach(this);
        }
    }

    @Override
    public void showContent() {
        FragmentManager fm = getSupportFragmentManager();
        // Returns early when the list fragment is already showing, so repeated content reports do
        // not replace it and rebuild its list.
        if (fm.findFragmentById(R.id.activity_search_equipment_content) instanceof EquipmentOverviewFragment) {
            return;
        }

        EquipmentOverviewFragment fragment = EquipmentOverviewFragment.newInstance(equipmentType);
        // commitAllowingStateLoss lets the swap go ahead even after the activity state is saved. A
        // swap made then may be lost if the activity is restored.
        fm.beginTransaction().replace(R.id.activity_search_equipment_content, fragment).commitAllowingStateLoss();
    }

    @Override
    public void showEmpty() {
        FragmentManager fm = getSupportFragmentManager();
        // Same guard as in showContent: an empty-state fragment that is already shown is kept.
        if (fm.findFragmentById(R.id.activity_search_equipment_content) instanceof EmptyOverviewFragment) {
            return;
        }

        EmptyOverviewFragment fragment = EmptyOverviewFragment.newInstance(equipmentType);
        fm.beginTransaction().replace(R.id.activity_search_equipment_content, fragment).commitAllowingStateLoss();
    }
}
