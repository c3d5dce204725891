/*
 * Runs the page of the add-equipment pager where the user chooses which past activity groups count
 * toward the item, sets an in-use-since date and adds an extra distance. The fragment takes the
 * shared AddEquipmentPresenter from its parent AddEquipmentPagerFragment. It registers as the
 * presenter's history view while its view exists. Taps on the date and distance labels go to the
 * presenter, which calls back into the show methods to open pickers. Picker results return through
 * ResultReceivers and are passed to the presenter, and selection changes from SessionGroupSelector
 * are reported to it through onResume.
 */
package com.dradatro.android.equipment.addequipment.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradatro.android.equipment.EquipmentResources;
import com.dradatro.android.equipment.addequipment.AddEquipmentContract;
import com.dradatro.android.equipment.addequipment.data.HistoryLoader;
import com.dradatro.android.equipment.addequipment.presenter.AddEquipmentPresenter;
import com.dradatro.android.equipment.data.data.HistorySessionGroup;
import com.dradatro.android.equipment.util.config.EquipmentPreferences;
import com.dradatro.android.equipment.util.config.UserSessionProvider;
import com.dradatro.android.format.DistanceFormatter;
import com.dradatro.android.format.FractionDigitsMode;

import java.util.List;

public class ActivitiesSelectorFragment extends Fragment implements View.OnClickListener, AddEquipmentContract.AddEquipmentFieldsView, SessionGroupSelector.OnSelectionChangedListener {

    View rootView;
    /**
     * Despite its name, this is a SessionGroupSelector that fills activitiesList with rows and
     * receives this fragment as its selection listener.
     */
    private SessionGroupSelector activitiesAdapter;
    private AddEquipmentPresenter presenter;
    private TextView addDistanceText;
    private TextView totalDistanceText;
    private TextView sinceText;
    private LinearLayout activitiesList;
    private LinearLayout totalDistanceContainer;
    /**
     * Set from UserSessionProvider.get. It is used only to open the distance picker in
     * showAdditionalDistance.
     */
    private EquipmentPreferences fragmentSessionProvider;
    private View progressBar;
    /**
     * Created when the fragment object is built, on that thread's looper. distanceReceiver
     * delivers its results through this handler.
     */
    private final Handler handler = new Handler();
    private ScrollView scrollView;
    private View bottomText;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the parent fragment to be an AddEquipmentPagerFragment. The presenter
        // must be set here because onViewCreated uses it right after.
        presenter = ((AddEquipmentPagerFragment)getParentFragment()).getPresenter();
        rootView = inflater.inflate(EquipmentResources.Layout2.fragment_add_equipment_activities_selector, container, false);
        fragmentSessionProvider = UserSessionProvider.get(getActivity());
        scrollView = (ScrollView) rootView.findViewById(EquipmentResources.Id.fragment_add_equipment_activities_selector_scroll_view);
        ((AddEquipmentPagerFragment)getParentFragment()).attachScrollListener(scrollView, 1);
        bottomText = rootView.findViewById(EquipmentResources.Id.fragment_add_equipment_activities_selector_bottom_text);
        activitiesList = (LinearLayout) rootView.findViewById(EquipmentResources.Id.fragment_add_equipment_activities_selector_list_container);
        totalDistanceContainer = (LinearLayout) rootView.findViewById(EquipmentResources.Id.fragment_add_equipment_activities_selector_total_distance_container);
        totalDistanceText = (TextView) rootView.findViewById(EquipmentResources.Id.fragment_add_equipment_activities_selector_text_total_distance);
        sinceText = (TextView) rootView.findViewById(EquipmentResources.Id.fragment_add_equipment_activities_selector_text);
        // Both this label and addDistanceText share onClick, which tells them apart by identity.
        sinceText.setOnClickListener(this);
        addDistanceText = (TextView) rootView.findViewById(EquipmentResources.Id.fragment_add_equipment_activities_selector_add_distance);
        addDistanceText.setOnClickListener(this);
        activitiesAdapter = new SessionGroupSelector(UserSessionProvider.get(getActivity()), this, activitiesList);
        progressBar = rootView.findViewById(EquipmentResources.Id.fragment_add_equipment_activities_selector_progress_bar);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaching after every view field is set means that history callbacks made during attach
        // find the fields non-null. Each attach creates a new HistoryLoader from the activity.
        presenter.attachHistoryView(this, new HistoryLoader(getActivity()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the attach in onViewCreated, so the presenter stops calling into views that
        // are being destroyed.
        presenter.detachHistoryView();
    }

    @Override
    public void showInUseSince(long today) {
        // The receiver uses a new Handler on the calling thread. Only a result Bundle holding the
        // resultDate key reaches the presenter; results without it are ignored.
        ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (resultData != null && resultData.containsKey("resultDate")){
                    long date = resultData.getLong("resultDate");
                    presenter.onInUseSinceChanged(date);
                }
            }
        };
        DatePickerDialogFragment.newInstance(today, resultReceiver).show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void showDateLabel(String sinceAsString) {
        // A null label falls back to the localized today string before it is formatted into the
        // in-use-since sentence.
        if (sinceAsString == null) {
            sinceAsString = getString(EquipmentResources.String.equipment_today);
        }
        sinceText.setText(getResources().getString(EquipmentResources.String.equipment_shoe_in_use_since, sinceAsString));
    }

    @Override
    public void hideHistory() {
        // INVISIBLE keeps the list's space in the layout while the progress bar is shown.
        activitiesList.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSessions(List<HistorySessionGroup> sessionGroup) {
        activitiesAdapter.showSessionGroups(sessionGroup);
        // An empty group list hides both the list and the total container with GONE. Any non-empty
        // list shows them.
        activitiesList.setVisibility(sessionGroup.isEmpty() ? View.GONE : View.VISIBLE);
        totalDistanceContainer.setVisibility(sessionGroup.isEmpty() ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // The cast assumes the label's parent gives it margin layout params.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)addDistanceText.getLayoutParams();
        // The left margin is keyline1 when there are no groups and keyline2 otherwise, so the
        // label shifts depending on whether rows are listed.
        int keyline = sessionGroup.isEmpty() ? EquipmentResources.Dimen.material_keyline1 : EquipmentResources.Dimen.material_keyline2;
        marginParams.setMargins(getResources().getDimensionPixelSize(keyline), 0, 0, 0);
    }

    @Override
    public void setHistoryEmpty(boolean visible) {
        // The parameter decides only this text: true shows the bottom text and false removes it
        // from the layout.
        bottomText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideLoading() {
        // Scrolls back to the top by the negative of the current offset. For example, scrollY 300
        // gives smoothScrollBy(0, -300).
        scrollView.smoothScrollBy(0, -scrollView.getScrollY());
    }

    /**
     * Created once per fragment and reused for every distance picker. It reads the float distance,
     * formats it with no fraction digits and prefixes "+" unless the value is exactly 0. It then
     * sets the label and tells the presenter.
     */
    private ResultReceiver distanceReceiver = new ResultReceiver(handler) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultData != null && resultData.containsKey("distance")) {
                float distance = resultData.getFloat("distance");
                String distanceString = DistanceFormatter.formatDistanceWithUnit(distance, FractionDigitsMode.ZERO, getActivity());
                if (distance != 0) {
                    distanceString = "+" + distanceString;
                }
                addDistanceText.setText(distanceString);
                presenter.onAdditionalDistanceChanged(distance);
            }
        }
    };

    @Override
    public void showAdditionalDistance(float selectedDistance) {
            // selectedDistance is the picker's starting value. The cast requires the hosting
            // activity to be an AppCompatActivity.
            fragmentSessionProvider.showDistancePicker((AppCompatActivity) getActivity(), distanceReceiver, selectedDistance);
    }

    @Override
    public void showCompletedDistance(Float total) {
        // total is a boxed Float, so a null value throws NullPointerException on unboxing. Zero or
        // a negative value shows the no-activities hint instead of a formatted total.
        if (total > 0) {
            totalDistanceText.setText(getString(EquipmentResources.String.equipment_session_distance_total_text, DistanceFormatter.formatDistanceWithUnit(total, FractionDigitsMode.ZERO, getActivity())));
        } else {
            totalDistanceText.setText(EquipmentResources.String.equipment_no_activities_selectable_hint);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sinceText) {
            presenter.onMileageRequested();
        } else if (v == addDistanceText) {
            presenter.onDistanceRequested();
        }
    }

    @Override
    public void onSelectionChanged() {
        // Any change in the selected groups is forwarded to the presenter as onResume.
        presenter.onResume();
    }
}
