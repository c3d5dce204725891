/*
 * Shows the empty state for one equipment type: a title, illustration and subtitle taken from that
 * type's strings, plus either a login button or an add button depending on whether the session is
 * logged in. The type travels in the arguments bundle set by newInstance, is read in onCreate, and
 * is then used by bindViews and openAddEquipment. All three buttons share one onClick that tells
 * them apart by comparing the clicked view with the stored fields. Each time the fragment starts,
 * it posts a screen-view event.
 */
package com.dradatro.android.equipment.overview.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.equipment.R;
import com.dradatro.android.equipment.addequipment.view.AddEquipmentActivity;
import com.dradatro.android.equipment.util.ActivityStyler;
import com.dradatro.android.equipment.util.config.EquipmentPreferences;
import com.dradatro.android.equipment.util.config.UserSessionProvider;
import com.dradatro.android.equipment.util.type.EquipmentStrings;
import com.dradatro.android.equipment.util.type.EquipmentTypeStrings;
import com.dradatro.android.events.model.ScreenView;

import org.greenrobot.eventbus.EventBus;

public class EmptyOverviewFragment extends Fragment implements View.OnClickListener {

    private EquipmentTypeStrings typeStrings;
    private String type;

    private Button loginButton;
    private Button addButton;
    private ImageView backButton;
    private TextView subtitleText;

    /**
     * Stores the type under "type" in the arguments bundle so onCreate can read it back, including
     * when the framework recreates the fragment.
     */
    public static EmptyOverviewFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        EmptyOverviewFragment fragment = new EmptyOverviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be built through newInstance, because a fragment created without
        // arguments gets null here and the next line throws.
        Bundle args = getArguments();
        type = args.getString("type");
        // Cached for updateButtons, which picks the logged-in or logged-out subtitle from it.
        typeStrings = EquipmentStrings.forType(type);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_equipment_overview_empty, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews has to run first, because updateButtons uses the button and subtitle fields
        // that bindViews assigns.
        bindViews(view);
        updateButtons();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActivityStyler.applyStyle(getActivity(), R.color.equipment_primary_dark);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted in onStart, so the event fires again whenever the fragment becomes visible, for
        // example after returning from the login screen.
        EventBus.getDefault().post(new ScreenView("shoe_list_empty"));
    }

    /**
     * Login state is read when this runs, and this runs only from onViewCreated. Logged in shows
     * the add button and hides login; logged out does the reverse, so exactly one of the two is
     * visible.
     */
    private void updateButtons() {
        EquipmentPreferences session = UserSessionProvider.getPreferences(getActivity());
        loginButton.setVisibility(session.isLoggedIn() ? View.GONE : View.VISIBLE);
        addButton.setVisibility(session.isLoggedIn() ? View.VISIBLE : View.GONE);
        subtitleText.setText(session.isLoggedIn() ? typeStrings.subtitleLoggedIn() : typeStrings.subtitleLoggedOut());
    }

    private void bindViews(View v) {
        TextView title = (TextView) v.findViewById(R.id.fragment_equipment_overview_empty_title);
        ImageView image = (ImageView) v.findViewById(R.id.fragment_equipment_overview_empty_illustration);

        loginButton = (Button) v.findViewById(R.id.fragment_equipment_overview_empty_login);
        addButton = (Button) v.findViewById(R.id.fragment_equipment_overview_empty_add_equipment);
        backButton = (ImageView) v.findViewById(R.id.fragment_equipment_overview_empty_back);
        subtitleText = (TextView) v.findViewById(R.id.fragment_equipment_overview_empty_subtitle);

        // The title, illustration and add-button label all come from the strings for the same
        // type.
        EquipmentTypeStrings strings = EquipmentStrings.forType(type);
        title.setText(strings.title());
        image.setImageResource(strings.imageRes());
        addButton.setText(strings.addButtonText());

        // All three listeners point to this fragment, so onClick must handle each of these views.
        backButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        EquipmentPreferences session = UserSessionProvider.getPreferences(getActivity());
        // Identity comparison against the fields set in bindViews; a view that matches none of
        // them is ignored.
        if (v == backButton) {
            getActivity().finish();
        } else if (v == loginButton) {
            // The session object builds the login intent, and the intent is started from the
            // hosting activity.
            getActivity().startActivity(session.createLoginIntent(getContext()));
        } else if (v == addButton) {
            openAddEquipment();
        }
    }

    private void openAddEquipment() {
        Intent intent = AddEquipmentActivity.createAddIntent(getActivity(), type);
        // With SINGLE_TOP and CLEAR_TOP together, an AddEquipmentActivity already in the task has
        // the activities above it cleared and receives this intent, instead of a second instance
        // being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }
}
