/*
 * Shows a list of sport types to pick from. Each sport type is an int. In onCreateView it takes
 * the set that the type argument selects from the project configuration and sorts it by label. It
 * then asks the content provider for up to three recently used sport types. From these it builds
 * one list: a "recently used" section and a divider, shown only when there are recent types, then
 * an "others" section. The row marked as selected is the sport type that was passed in, or else
 * the current session's one. A tap on a sport row hands its type to the host's Callbacks. onCreate
 * must read the arguments and context before onCreateView uses them.
 */
package com.dradatro.android.fragments.bolt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.adapter.bolt.SportTypeListAdapter;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.fragment.BaseFragment;
import com.dradatro.android.common.fragment.TitleListener;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class SportTypeListFragment extends BaseFragment<SportTypeListFragment.Callbacks> implements AdapterView.OnItemClickListener {

    /**
     * These values are used for the type argument, and onCreateView switches on them to choose
     * which configuration list to show.
     */
    public static final int SPORTTYPE_INDOOR = 0;
    public static final int SPORTTYPE_OUTDOOR = 1;
    public static final int SPORTTYPE_ALL = 2;
    public static final int SPORTTYPE_DISTANCE_RELEVANT = 3;

    /**
     * This is the count passed to getSessionValues, so the recent section has at most this many
     * rows.
     */
    public static final int NUMBER_OF_MOST_RECENT_SPORTTYPES = 3;

    private static final String ARG_TYPE = "type";
    private static final String ARG_SHOW_CURRENT_SPORT_TYPE = "showCurrentSportType";
    private static final String ARG_CURRENT_SPORT_TYPE = "currentSportType";

    /**
     * A value of -1 means no sport type was given, and onCreateView then falls back to the current
     * session's sport type.
     */
    private int currentSportType = -1;
    @Bind(R.id.fragment_sporttype_list)
    protected ListView list;
    private SportTypeListAdapter adapter;
    private Context context;
    private int type;
    private boolean showCurrentSportType;

    /**
     * Passes -1 so that the current session's sport type is the one selected.
     */
    public static SportTypeListFragment newInstance(int type, boolean showCurrentSportType) {
        return newInstance(type, showCurrentSportType, -1);
    }

    public static SportTypeListFragment newInstance(int type, boolean showCurrentSportType, int currentSportType) {
        SportTypeListFragment probabilitiesFragment = new SportTypeListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putBoolean(ARG_SHOW_CURRENT_SPORT_TYPE, showCurrentSportType);
        args.putInt(ARG_CURRENT_SPORT_TYPE, currentSportType);
        probabilitiesFragment.setArguments(args);
        return probabilitiesFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept for label lookups in getSportTypesSortedByName.
        context = getActivity().getApplicationContext();
        type = getArguments().getInt(ARG_TYPE);
        showCurrentSportType = getArguments().getBoolean(ARG_SHOW_CURRENT_SPORT_TYPE);
        currentSportType = getArguments().getInt(ARG_CURRENT_SPORT_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sporttype_list, container, false);
        // Binding must happen before list is used below.
        ButterKnife.bind(this, view);

        list.setEmptyView(view.findViewById(R.id.fragment_sporttype_empty));

        list.setOnItemClickListener(this);

        DradatroConfiguration projectConfiguration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();

        Integer[] sportTypes = null;

        // For each case, the chosen configuration list is reordered by label before use.
        switch (type) {
            case SportTypeListFragment.SPORTTYPE_INDOOR:
                sportTypes = getSportTypesSortedByName(projectConfiguration.getIndoorSportTypes());
                break;
            case SportTypeListFragment.SPORTTYPE_OUTDOOR:
                sportTypes = getSportTypesSortedByName(projectConfiguration.getOutdoorSportTypes());
                break;
            case SportTypeListFragment.SPORTTYPE_ALL:
                sportTypes = getSportTypesSortedByName(projectConfiguration.getAllSportTypes(SportTypeListFragment.SPORTTYPE_ALL));
                break;
            case SportTypeListFragment.SPORTTYPE_DISTANCE_RELEVANT:
                sportTypes = getSportTypesSortedByName(projectConfiguration.getDistanceRelevantSportTypes());
                break;
        }

        // If the result is empty, both the "recently used" section and the divider are left out.
        // For example, a result of [5, 2] gives: section, 5, 2, divider, others section, then
        // every sorted type. So the others section lists all types, whether or not they also
        // appear as recent.
        Integer[] sessionValues = ContentProviderDataManager.getInstance(getActivity()).getSessionValues(NUMBER_OF_MOST_RECENT_SPORTTYPES, sportTypes);
        List<SportTypeListAdapter.ListItem> items = new ArrayList<>();

        if (sessionValues.length > 0) {
            items.add(new SportTypeListAdapter.SectionItem(getString(R.string.recently_used)));
            for (int sportType : sessionValues) {
                items.add(new SportTypeListAdapter.SportTypeItem(sportType));
            }

            items.add(new SportTypeListAdapter.DividerItem());
        }

        items.add(new SportTypeListAdapter.SectionItem(getString(R.string.others)));
        for (int sportType : sportTypes) {
            items.add(new SportTypeListAdapter.SportTypeItem(sportType));
        }

        // The adapter also receives showCurrentSportType.
        adapter = new SportTypeListAdapter(getActivity(), items, showCurrentSportType);
        list.setAdapter(adapter);

        // -1 means no sport type was passed in, so the current session's one is preselected
        if (currentSportType == -1) {
            adapter.setSelectedSportType(CurrentSessionModel.getInstance().sportType.get());
        } else {
            adapter.setSelectedSportType(currentSportType);
        }
        // Redraws the rows so that the selection set above is shown.
        adapter.notifyDataSetChanged();
        getActivity().setTitle(getString(R.string.sport_type));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding before super clears list, so no reference to the destroyed view is kept.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A screen view is reported every time the fragment starts, including when it returns from
        // the back stack.
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "sporttype_selection");
    }

    @Override
    public void onResume() {
        super.onResume();
        // This call is paired with disableElevation in onPause, so elevation is on only while the
        // fragment is resumed.
        enableElevation();
    }

    @Override
    public void onPause() {
        super.onPause();
        disableElevation();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no host to notify, the tap does nothing.
        if (getCallbacks() == null) {
            return;
        }

        // getSportItem may return null for a position, and such taps are ignored.
        SportTypeListAdapter.SportTypeItem sportItem = adapter.getSportItem(position);
        if (sportItem == null) {
            return;
        }

        int sportType = sportItem.getSportType();
        getCallbacks().onSportTypeSelected(sportType);
    }

    private Integer[] getSportTypesSortedByName(int[] unsortedSportTypes) {
        // Keying by label makes values() come out in label order. For example, if 7 is labelled
        // "Running" and 3 "Cycling", the input [7, 3] gives [3, 7]. Types that share a label
        // collapse into one entry, and the later input wins.
        TreeMap<String, Integer> sortedSportTypes = new TreeMap<>();

        for (int sportType : unsortedSportTypes) {
            sortedSportTypes.put(SportTypes.getSportTypeLabel(context, sportType), sportType);
        }

        return sortedSportTypes.values().toArray(new Integer[sortedSportTypes.size()]);
    }

    @Override
    public int getTitleResId() {
        return R.string.sport_type;
    }

    /**
     * The host must implement this interface to receive the picked sport type, and it also
     * inherits TitleListener.
     */
    public interface Callbacks extends TitleListener {
        public void onSportTypeSelected(int sportType);
    }
}
