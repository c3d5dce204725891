/*
 * Shows the statistics screen, where a time-frame spinner chooses which StatisticsContentFragment
 * fills the child container, a filter row shows which sport types are included, and a share menu
 * item renders the current content as an image. A cursor loader started in onCreate reads the
 * distinct sport types of stored sessions and splits them into selected and unselected lists from
 * per-type preference flags. It then posts them as a sticky StatisticsSportTypesChangedEvent. A
 * result from the filter activity replaces these lists and posts the event again.
 * currentFragmentType and the two lists are the shared state behind the button text, the share
 * labels, the saved instance state and the preferences written in onPause.
 */
package com.dradatro.android.fragments.bolt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.SporttypeFilterActivity;
import com.dradatro.android.adapter.TimeFrameAdapter;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.sharing.SharingService;
import com.dradatro.android.common.sharing.data.SharingOptions;
import com.dradatro.android.common.ui.activities.SharingActivity;
import com.dradatro.android.common.ui.drawer.BackPressListener;
import com.dradatro.android.common.ui.drawer.MaterialDrawerActivity;
import com.dradatro.android.common.util.ActionBarUtils;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.common.view.BaseRenderView;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.events.ui.StatisticsSportTypesChangedEvent;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.sharing.StatisticsShare;
import com.dradatro.android.ui.StatisticsShareView;
import com.dradatro.android.util.WorkoutUiHelper;
import com.dradatro.android.util.upsell.PremiumFeature;
import com.dradatro.android.util.upsell.UpsellManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class StatisticsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, BackPressListener {

    private static final String TAG = StatisticsFragment.class.getSimpleName();
    /**
     * Loader ids are offsets from this base; only the sports loader uses one.
     */
    private final static int LOADER_ID_BASE = 435464;

    private final static int LOADER_ID_SPORTS = LOADER_ID_BASE + 1;
    private static final String EXTRA_STATE_TYPE = "position";
    private static final String EXTRA_STATE_SELECTED_SPORTS = "selectedSports";
    private static final String EXTRA_STATE_UNSELECTED_SPORTS = "unSelectedSports";
    private static final String TAG_FILTER_DIALOG = "sport-filter-dialog";
    private static final int REQUEST_CODE_SPORTTYPE_FILTER = 5632;

    @Bind(R.id.fragment_statistics_spinner_timeframe)
    protected Spinner spinnerTimeframe;

    @Bind(R.id.fragment_statistics_filter_button)
    protected View filterButton;

    @Bind(R.id.fragment_statistics_filter_text)
    protected TextView filterText;

    /**
     * Time-frame index used by the spinner, the content fragment, the share labels and
     * getTimeFrame: 0 week, 1 month, 2 year, 3 all.
     */
    private int currentFragmentType;
    /**
     * The two lists are replaced as a whole by onLoadFinished, onSportTypesSelected and state
     * restore rather than edited in place.
     */
    private ArrayList<Integer> selectedSports = new ArrayList<>();
    private ArrayList<Integer> unselectedSports = new ArrayList<>();

    private View root;

    /**
     * allowShareClick is false while a share image renders; preventShareClickUntil then blocks
     * taps for 700 ms after a render finishes, and Long.MIN_VALUE means no wait.
     */
    private boolean allowShareClick = true;
    private long preventShareClickUntil = Long.MIN_VALUE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the sport-type query whose result fills both lists in onLoadFinished;
        // setHasOptionsMenu lets the share item appear.
        getLoaderManager().initLoader(LOADER_ID_SPORTS, null, this);
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share item is handled here; any other item goes to the base class.
        if (item.getItemId() == R.id.menu_statistics_share) {
            onShareClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_statistics, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_statistics, container, false);
        // Fills the three @Bind fields, which must happen before the spinner, filter button and
        // text are touched below.
        ButterKnife.bind(this, root);

        // Emptied lists make the filter text start as all activities until saved state or the
        // loader supplies values.
        selectedSports.clear();
        unselectedSports.clear();

        // restore state
        currentFragmentType = SettingsManager.getGeneralSettings().statisticsListGrouping.get();

        // Saved instance state overrides the stored grouping setting; without saved state, a
        // notification launch can force the week view instead.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_STATE_TYPE)) {
                currentFragmentType = savedInstanceState.getInt(EXTRA_STATE_TYPE);
            }

            selectedSports = savedInstanceState.getIntegerArrayList(EXTRA_STATE_SELECTED_SPORTS);
            unselectedSports = savedInstanceState.getIntegerArrayList(EXTRA_STATE_UNSELECTED_SPORTS);
        } else {
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras != null && extras.containsKey("com.dradatro.android.common.notification.Bundle")) {
                // opened from a notification: the pro app shows the week view
                if (ApplicationStatus.getInstance().getProjectConfiguration().isPro()) {
                    currentFragmentType = 0;
                }
                extras.remove("com.dradatro.android.common.notification.Bundle");
            }
        }

        spinnerTimeframe.setAdapter(new TimeFrameAdapter(getActivity(), R.layout.list_item_time_frame_dropdown));
        spinnerTimeframe.setSelection(currentFragmentType);
        spinnerTimeframe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Without the history filter unlock, only position 1 (month) is allowed: any other
                // choice opens the upsell screen and moves the spinner back to month. Positions
                // outside 0 to 3 are ignored.
                if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isHistoryFilterFeatureUnlocked() && position != 1) {
                    onUpsellClicked();
                    spinnerTimeframe.setSelection(1);
                } else {
                    switch (position) {
                        case 0:
                            onGroupingClicked(0);
                            break;
                        case 1:
                            onGroupingClicked(1);
                            break;
                        case 2:
                            onGroupingClicked(2);
                            break;
                        case 3:
                            onGroupingClicked(3);
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });
        setFilterButtonText();

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFilterClicked();
            }
        });

        // Shows the initial content at once; if the spinner later reports the same position,
        // onGroupingClicked finds the matching fragment and returns without recreating it.
        onGroupingClicked(currentFragmentType);

        // Only drawer-hosted activities get the drawer indicator.
        if (getActivity() instanceof MaterialDrawerActivity) {
            ActionBarUtils.showDrawerIndicator(((MaterialDrawerActivity) getActivity()));
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        // After this the bound view fields are null until onCreateView runs again.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        TrackingReporterProvider.getInstance().reportScreenView(getActivity(), "statistics");
        // Clears any post-share wait when the screen returns, so sharing can start again
        // immediately.
        preventShareClickUntil = Long.MIN_VALUE;
    }

    @Override
    public void onPause() {
        super.onPause();

        // save the current fragment type
        SettingsManager.getGeneralSettings().statisticsListGrouping.set(currentFragmentType);

        // Writes one flag per sport type under StatisticSportTypeSelected.<type>, true for
        // selected and false for unselected. onLoadFinished reads the same keys with true as the
        // default, and commit writes them synchronously.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        for (Integer sportType : selectedSports) {
            editor.putBoolean("StatisticSportTypeSelected." + sportType, true);
        }
        for (Integer sportType : unselectedSports) {
            editor.putBoolean("StatisticSportTypeSelected." + sportType, false);
        }

        editor.commit();
    }

    /**
     * Takes the filter activity's lists as the new state. The sticky post means subscribers that
     * register later still receive this selection.
     */
    public void onSportTypesSelected(ArrayList<Integer> selectedSports, ArrayList<Integer> unselectedSports) {
        this.selectedSports = selectedSports;
        this.unselectedSports = unselectedSports;
        setFilterButtonText();
        EventBus.getDefault().postSticky(new StatisticsSportTypesChangedEvent(selectedSports, unselectedSports));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreateView reads these keys back, so the time frame and filter survive recreation.
        outState.putInt(EXTRA_STATE_TYPE, currentFragmentType);
        outState.putIntegerArrayList(EXTRA_STATE_SELECTED_SPORTS, selectedSports);
        outState.putIntegerArrayList(EXTRA_STATE_UNSELECTED_SPORTS, unselectedSports);
    }

    /**
     * Shows the statistics content for the given time frame type.
     */
    private void onGroupingClicked(int type) {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment oldFragment = fragmentManager.findFragmentById(R.id.fragment_statistics_container);

        // we don't have to recreate the fragment if the type didn't change!
        if (oldFragment instanceof StatisticsContentFragment && ((StatisticsContentFragment) oldFragment).getType() == type) {
            return;
        }

        // Otherwise a new content fragment replaces the old one with a fade. The type is recorded
        // afterwards, so share labels, getTimeFrame and onPause see the type now shown.
        StatisticsContentFragment fragment = StatisticsContentFragment.newInstance(type);
        fragmentManager.beginTransaction()
                .setCustomAnimations(com.facebook.react.R.anim.abc_fade_in, com.facebook.react.R.anim.abc_fade_out)
                .replace(R.id.fragment_statistics_container, fragment)
                .commit();

        currentFragmentType = type;
    }

    private void onUpsellClicked() {
        // Opens the upsell screen for the advanced statistics feature, passing this screen's
        // identifiers to the upsell provider.
        startActivity(UpsellManager.getInstance().getProvider().createUpsellIntent(getActivity(), "statistics", "advanced_statistics_history", PremiumFeature.advancedStatistics));
    }

    private void onShareClicked() {
        // Example: a render finishing at time t re-enables taps but sets the wait to t + 700, so a
        // tap at t + 300 is ignored and one at t + 800 proceeds.
        if (!allowShareClick || System.currentTimeMillis() < preventShareClickUntil) {
            return;
        }

        Fragment f = getChildFragmentManager().findFragmentById(R.id.fragment_statistics_container);
        // Nothing is shared unless the container holds a content fragment.
        if (!(f instanceof StatisticsContentFragment)) {
            return;
        }
        // Blocks further taps until the render callback runs.
        allowShareClick = false;

        StatisticsContentFragment fragment = (StatisticsContentFragment) f;

        // The image takes its title from the content fragment's share calendar and its figures
        // from getDataForShare.
        StatisticsShareView shareView = new StatisticsShareView(getActivity(),
                fragment.getTitleForShareImage(fragment.getCalendarForShare()),
                fragment.getDataForShare());

        // Renders at 1200 by 630 pixels; on success the uri is shared, then taps are allowed again
        // after the 700 ms wait.
        shareView.renderImage(1200, 630, new BaseRenderView.UriCallback() {
            @Override
            public void onSuccess(Uri uri) {
                share(uri);
                allowShareClick = true;
                preventShareClickUntil = System.currentTimeMillis() + 700;
            }
        });
    }

    private void share(Uri shareImageUri) {
        // Stops when there is no activity, or when the activity is finishing and the fragment is
        // no longer added.
        if (getActivity() == null || (getActivity().isFinishing() && !isAdded())) {
            return;
        }

        // The period follows currentFragmentType through getTimeFrame.
        StatisticsShare stats = new StatisticsShare(getTimeFrame());
        SharingOptions sharingOptions = new SharingOptions();
        // The share text is empty and not editable; the rendered image carries the content.
        sharingOptions.setText("", false);
        sharingOptions.setEditable(false);
        sharingOptions.setImageUri(shareImageUri.toString(), false);
        sharingOptions.imageShare = true;
        sharingOptions.userName = WorkoutUiHelper.getUserDisplayName(getActivity(), false);

        String labelTimeFrame = "";
        // Uses the same index mapping as getTimeFrame; an index outside 0 to 3 leaves the label
        // empty.
        switch (currentFragmentType) {
            case 0:
                labelTimeFrame = getString(R.string.week);
                break;
            case 1:
                labelTimeFrame = getString(R.string.month);
                break;
            case 2:
                labelTimeFrame = getString(R.string.year);
                break;
            case 3:
                labelTimeFrame = getString(R.string.all);
                break;
        }

        sharingOptions.timeFrameLabel = labelTimeFrame;

        // Fills the user name and the time-frame label into the subject string; a month view
        // passes the month label as the second argument.
        stats.setSubject(String.format(getString(R.string.statistics_subject_from_x_for_x), sharingOptions.userName, sharingOptions.timeFrameLabel));

        // The same StatisticsShare goes first to SharingService and then, with the options, to
        // SharingActivity as extras.
        Intent intent = SharingService.createIntent(getActivity(), stats);
        getActivity().startService(intent);
        intent = new Intent(getActivity(), SharingActivity.class);
        intent.putExtra("sharingInfo", stats);
        intent.putExtra("sharingOptions", sharingOptions);

        startActivity(intent);
    }

    private void setFilterButtonText() {
        int numSelectedSports = selectedSports.size();

        // Nothing excluded, or nothing selected, shows all activities. Example: selected [5] with
        // [3] unselected shows the label for type 5, and selected [1, 5] with [3] unselected shows
        // the count text with 2.
        if (unselectedSports.isEmpty() || numSelectedSports == 0) {
            filterText.setText(R.string.sporttype_filter_all_activities);
        } else if (numSelectedSports == 1) {
            int type = selectedSports.get(0);
            filterText.setText(SportTypes.getSportTypeLabel(getActivity(), type));
        } else {
            filterText.setText(getString(R.string.sporttype_filter_x_sport_types, numSelectedSports));
        }
    }

    private void onFilterClicked() {
        // getIntegerArrayList gives null when a restored bundle lacks the key, so the filter
        // screen is not opened then.
        if (selectedSports == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), SporttypeFilterActivity.class);
        intent.putExtras(SporttypeFilterActivity.createArguments(selectedSports, unselectedSports));
        // onActivityResult below acts only on this request code.
        getActivity().startActivityForResult(intent, REQUEST_CODE_SPORTTYPE_FILTER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result replaces the lists; a cancelled filter screen keeps the current
        // selection.
        if (requestCode == REQUEST_CODE_SPORTTYPE_FILTER && resultCode == Activity.RESULT_OK) {
            onSportTypesSelected(data.getIntegerArrayListExtra("selectedSports"),
                    data.getIntegerArrayListExtra("unselectedSports"));
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // DISTINCT makes each sport type appear once in the cursor.
        String[] projection = new String[]{
                "DISTINCT sportType"
        };

        // Covers only sessions that are complete, not invalid and have deletedAt below zero.
        String selection = "isComplete = 1 AND isInvalid = 0 AND deletedAt < 0";

        return new CursorLoader(getActivity(), DradatroContentProvider.sessionsUri, projection, selection, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // New list instances are built, so lists already passed to earlier events or bundles are
        // left unchanged.
        selectedSports = new ArrayList<>();
        unselectedSports = new ArrayList<>();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(loader.getContext());
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int sportType = cursor.getInt(cursor.getColumnIndex("sportType"));
                // A type with no stored flag counts as selected.
                boolean selected = preferences.getBoolean("StatisticSportTypeSelected." + sportType, true);
                if (selected) {
                    selectedSports.add(sportType);
                } else {
                    unselectedSports.add(sportType);
                }
            } while (cursor.moveToNext());
        }

        // If every type was deselected, the lists swap so that all types count as selected.
        // Example: types 1, 3 and 5 all stored false give selected [1, 3, 5] and unselected [].
        // With only 3 false, no swap happens: selected is [1, 5] and unselected is [3].
        if (selectedSports.isEmpty()) {
            ArrayList<Integer> temp = selectedSports;
            selectedSports = unselectedSports;
            unselectedSports = temp;
        }

        setFilterButtonText();

        // Sticky, so subscribers that register later still get the current filter.
        EventBus.getDefault().postSticky(new StatisticsSportTypesChangedEvent(selectedSports, unselectedSports));

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private StatisticsShare.StatisticsPeriod getTimeFrame() {

        // Any index outside 0 to 3 falls back to the all-time period, like index 3.
        if (currentFragmentType == 3) {
            return StatisticsShare.StatisticsPeriod.all;
        } else if (currentFragmentType == 1) {
            return StatisticsShare.StatisticsPeriod.month;
        } else if (currentFragmentType == 0) {
            return StatisticsShare.StatisticsPeriod.week;
        } else if (currentFragmentType == 2) {
            return StatisticsShare.StatisticsPeriod.year;
        } else {
            return StatisticsShare.StatisticsPeriod.all;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so the back press is not consumed here.
        return false;
    }
}
