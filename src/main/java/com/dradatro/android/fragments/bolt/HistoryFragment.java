/*
 * Shows the user's completed, valid and undeleted sessions in a sticky-header list grouped by
 * week, month, year or overall, with a header that shows summed stats for the group currently on
 * screen. onCreateView starts the sport-types loader. Its result fills the selected and unselected
 * sport lists and restarts the session-list loader. The list result builds or refreshes the
 * adapter and starts the sums loader, which fills the header, and each later sticky-header change
 * reloads the sums for the new group. The sport filter and the grouping are saved in onPause and
 * read back on the next load or onCreate. The sync service binding and the EventBus registration
 * last from view creation to onDestroyView, and pull-to-refresh starts syncs whose status hides
 * the spinner again.
 */
package com.dradatro.android.fragments.bolt;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.util.LongSparseArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.SporttypeFilterActivity;
import com.dradatro.android.activities.AddManualSessionActivity;
import com.dradatro.android.adapter.TimeFrameAdapter;
import com.dradatro.android.adapter.bolt.HistoryListAdapter;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.ui.InterpolatorProvider;
import com.dradatro.android.common.ui.activities.base.DradatroEmptyFragmentActivity;
import com.dradatro.android.common.ui.bubble.rule.BubbleRule;
import com.dradatro.android.common.ui.drawer.BackPressListener;
import com.dradatro.android.common.ui.drawer.MaterialDrawerActivity;
import com.dradatro.android.common.ui.view.FloatingActionButton;
import com.dradatro.android.common.ui.view.bubble.BubbleView2;
import com.dradatro.android.common.util.ActionBarUtils;
import com.dradatro.android.common.util.AppLinkUtil;
import com.dradatro.android.common.util.behaviour.BehaviourReporter;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.contentProvider.ProjectionContract;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.data.SyncCompletedData;
import com.dradatro.android.data.SyncErrorData;
import com.dradatro.android.events.bolt.GoogleFitSyncRequestEvent;
import com.dradatro.android.events.bolt.OpenLoginScreenEvent;
import com.dradatro.android.modules.goal.model.communication.GoalSyncItem;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.service.SportSessionSyncTask;
import com.dradatro.android.service.SyncService;
import com.dradatro.android.service.UserEquipmentShoeSyncItem;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.ui.CardInfoViewHolder;
import com.dradatro.android.ui.HistorySwipeRefreshLayout;
import com.dradatro.android.ui.VerticalViewSlider;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.AdTargetedBanner;
import com.dradatro.android.util.ScrollDirectionListener;
import com.dradatro.android.util.SportTypeSqlClause;
import com.dradatro.android.util.WindowBackgroundHandler;
import com.dradatro.android.util.upsell.PremiumFeature;
import com.dradatro.android.util.upsell.UpsellManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class HistoryFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener, BackPressListener, StickyListHeadersListView.OnStickyHeaderChangedListener {
    /**
     * Base WHERE clause shared by the sport-types loader, the session-list loader and
     * getSelectionAndArgs; every other condition is appended to it, so a change here alters the
     * list, the header sums and the set of offered sport types together.
     */
    public static final String SELECTION_VISIBLE_SESSIONS = "isComplete = 1 AND isInvalid = 0 AND deletedAt < 0";
    /**
     * Request code for the sport filter screen. The screen is started through the host activity,
     * so onActivityResult below only sees the result if that activity passes it on to its
     * fragments.
     */
    private static final int REQUEST_CODE_SPORTTYPE_FILTER = 5632;
    /**
     * Loader ids: onCreateLoader and onLoadFinished branch on the list and sport-type ids and
     * treat any other id as the sums loader, so a new loader id needs its own branch in both.
     */
    private static final int LOADER_ID_SESSION_LIST = 0;
    private static final int LOADER_ID_SESSION_SUMS = 2;
    private static final int LOADER_ID_SPORT_TYPES = 4;
    /**
     * Bundle keys that carry the sums query from reloadHeaderSums to the sums branch of
     * onCreateLoader.
     */
    private static final String EXTRA_SELECTION = "selection";
    private static final String EXTRA_SELECTION_ARGS = "selectionArgs";
    /**
     * Compared with scrollSpeed, which is in list items per second; at or above this value the
     * header is rewritten in place instead of flipped.
     */
    private static final float MAX_SCROLLSPEED_FOR_ANIMATION = 15.0f;
    /**
     * initAd shows the banner only while the session list has fewer rows than this count.
     */
    private static final int AD_BANNER_SESSION_MIN = 3;
    /**
     * Together with unselectedSports this splits the sport types found in visible sessions; filled
     * by the sport-types loader, replaced by the filter result and written to preferences in
     * onPause. Only this list is turned into SQL.
     */
    private final ArrayList<Integer> selectedSports = new ArrayList();
    private final ArrayList<Integer> unselectedSports = new ArrayList();
    @Bind(R.id.fragment_history_container)
    protected ViewGroup container;
    @Bind(R.id.fragment_history_empty_fragment)
    protected ViewGroup emptyView;
    @Bind(R.id.fragment_history_floating_action_button)
    protected FloatingActionButton fabAddManualSession;
    @Bind(R.id.fragment_history_filter_button)
    protected View filterButton;
    @Bind(R.id.fragment_history_filter_button_triangle)
    protected View filterButtonTriangle;
    @Bind(R.id.fragment_history_filter_text)
    protected TextView filterText;
    @Bind(R.id.fragment_history_list_header)
    protected VerticalViewSlider headerView;
    @Bind(R.id.fragment_history_list)
    protected StickyListHeadersListView historyListView;
    @Bind(R.id.fragment_history_spinner_timeframe)
    protected Spinner spinnerTimeframe;
    @Bind(R.id.fragment_history_swipe_refresh)
    protected HistorySwipeRefreshLayout swipeRefreshLayout;
    /**
     * True until a sums result has been bound; while true the header is written into its current
     * view without a flip. Grouping and filter changes set it back to true so the header refreshes
     * in place.
     */
    private boolean isFirstLoad = true;
    private AdTargetedBanner adManager;
    private HistoryListAdapter historyAdapter;
    /**
     * Kept so initAd can count the sessions of the latest list result.
     */
    private Cursor sessionListCursor;
    private WindowBackgroundHandler activityBackgroundHelper;
    /**
     * Default grouping; onCreate replaces it with the saved value when one exists.
     */
    private HistoryListAdapter.TimeGrouping groupingType = HistoryListAdapter.TimeGrouping.Month;
    private boolean isMetric;
    /**
     * Number of distinct sport types in visible sessions; the filter button is only clickable when
     * this is above one.
     */
    private int totalSportTypesCount;
    /**
     * Passed to the adapter when it is built; the trigger rules add card items here and then
     * notify the adapter.
     */
    private List<HistoryListAdapter.HeaderItem> customHeader;
    private View root;
    /**
     * List position from the last header change that reloaded sums; grouping and filter changes
     * recompute the sums from this position.
     */
    private int lastHeaderItemPosition;
    private float scrollSpeed = 0.0f;
    /**
     * -1 means no sticky-header change has been seen yet, so the first change only records its
     * position. nextItemPosition is the position of the newest header and oldHeaderPosition the
     * one saved by update(); getDirection compares the two.
     */
    private long nextHeaderId = -1;
    private int nextItemPosition;
    private int oldHeaderPosition = -1;
    private SyncService.SyncBinder binder;
    private AddManualSessionBubbleRule addManualSessionBubbleRule;
    /**
     * This listener hides the refresh spinner only once no SportSessionSyncTask is queued any more,
     * and only if the fragment still has an activity and a view. The hide is posted to the root
     * view's thread.
     */
    private SyncService.SyncStatusListener syncStatusListener = new SyncService.SyncStatusListener() {
        @Override
        public void onSyncStatusChanged() {
            if (getActivity() == null || getActivity().isFinishing())
                return;

            if (root == null)
                return;

            if (binder == null)
                return;

            if (binder.isQueued(SportSessionSyncTask.class))
                return;

            root.post(new Runnable() {
                @Override
                public void run() {
                    hideSwipeRefreshLayout();
                }
            });
        }
    };
    /**
     * The binder is kept only when the connection supplies one. onDestroyView always unbinds.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            if (iBinder != null) {
                // The cast relies on SyncService handing out a SyncBinder; registering the
                // listener lets sync status changes reach syncStatusListener.
                binder = ((SyncService.SyncBinder) iBinder);
                binder.registerListener(syncStatusListener);
            } else {
                binder = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (getActivity() != null)
                hideSwipeRefreshLayout();

            // binder is null here if the connection was made with a null IBinder or if
            // onDestroyView already removed the listener.
            if (binder != null)
                binder.unregisterListener(syncStatusListener);
            binder = null;
        }
    };

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    /**
     * Builds the WHERE clause and arguments for the sums query of the group that contains the
     * calendar's time. For Week the passed calendar is modified in place. For Overall no arguments
     * are built and the returned args are null.
     */
    public static Pair<String, String[]> getSelectionAndArgs(HistoryListAdapter.TimeGrouping grouping, Calendar calendar, List<Integer> selectedSportTypes) {
        String selection = SELECTION_VISIBLE_SESSIONS;
        String[] selectionArgs = null;
        switch (grouping) {
            case Week:
                // Moves to the locale's first day of the week at midnight; the range is start
                // inclusive and end exclusive one week later, so a session exactly at the next
                // week's start falls into that week.
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long startTime = calendar.getTimeInMillis();
                calendar.add(Calendar.WEEK_OF_YEAR, 1);
                long endTime = calendar.getTimeInMillis();
                // The sport-type clause from the selected list is appended after the time
                // condition; the placeholders get the two millisecond bounds in this order.
                selection += " AND startTime >= ? AND startTime < ?  " + SportTypeSqlClause.buildSportTypeClause(selectedSportTypes);
                selectionArgs = new String[]{String.valueOf(startTime), String.valueOf(endTime)};
                break;
            case Month:
                selection += " AND year = ? AND month = ?  " + SportTypeSqlClause.buildSportTypeClause(selectedSportTypes);
                // Calendar.MONTH counts from 0, so it is increased by one: a calendar in the first
                // month yields the arguments year and "1".
                selectionArgs = new String[]{String.valueOf(calendar.get(Calendar.YEAR)), String.valueOf(calendar.get(Calendar.MONTH) + 1)};
                break;
            case Year:
                selection += " AND year = ?  " + SportTypeSqlClause.buildSportTypeClause(selectedSportTypes);
                selectionArgs = new String[]{String.valueOf(calendar.get(Calendar.YEAR))};
                break;
            case Overall:
                // Overall keeps only the visibility and sport-type conditions, so the sums cover
                // every session of the selected types.
                selection += " " + SportTypeSqlClause.buildSportTypeClause(selectedSportTypes);
                break;
        }
        return new Pair<>(selection, selectionArgs);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);

        this.isMetric = UserSettings2.getInstance().isMetricUnitSystem();
        this.customHeader = new ArrayList();
        // The saved value is null until onPause has stored a grouping once; the Month default is
        // then kept.
        Integer savedGroupingType = SettingsManager.getGeneralSettings().historyListGrouping.get();
        if (savedGroupingType != null)
            groupingType = HistoryListAdapter.TimeGrouping.fromValue(savedGroupingType);

        // Shows the window background in onPause and clears it 1500 after onResume.
        this.activityBackgroundHelper = new WindowBackgroundHandler(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_history_bolt, menu);

        if (!ApplicationStatus.getInstance().getProjectConfiguration().isPro()) {
            MenuItem upsellMenuItem = menu.findItem(R.id.menu_navigator_go_upsell);
            if (upsellMenuItem != null)
                upsellMenuItem.setVisible(false);
        }

        // The Google Fit import item is hidden unconditionally here after the menu is inflated.
        MenuItem importGoogleFitMenuItem = menu.findItem(R.id.menu_history_import_google_fit);
        if (importGoogleFitMenuItem != null) {
            importGoogleFitMenuItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before the first session-list result there is no adapter, so menu selections are ignored
        // and not passed to the superclass.
        if (this.historyAdapter == null)
            return false;

        if (item.getItemId() == R.id.menu_history_import_google_fit) {
            getActivity().startActivity(DradatroEmptyFragmentActivity.getStartIntent(getActivity(), GoogleFitImporterFragment.class));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Switches grouping: the adapter regroups, the header-change tracking starts over, isFirstLoad
     * makes the next sums bind without a flip, and sums are reloaded for the last recorded header
     * position. Ignored while no adapter exists, so the spinner's first selection event before any
     * list result changes nothing.
     */
    public void onGroupingClicked(HistoryListAdapter.TimeGrouping newGrouping) {
        if (this.historyAdapter == null)
            return;

        this.groupingType = newGrouping;
        this.historyAdapter.setGrouping(newGrouping);
        resetAnimationInfo();
        this.isFirstLoad = true;
        reloadHeaderSums(this.lastHeaderItemPosition);
    }

    private void onFilterClicked() {
        // The current split of sport types is passed to the filter screen, which returns the new
        // split as "selectedSports" and "unselectedSports" extras.
        Intent startIntent = new Intent(getActivity(), SporttypeFilterActivity.class);
        startIntent.putExtras(SporttypeFilterActivity.createArguments(selectedSports, unselectedSports));
        getActivity().startActivityForResult(startIntent, REQUEST_CODE_SPORTTYPE_FILTER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SPORTTYPE_FILTER && resultCode == Activity.RESULT_OK) {
            // Only an OK result from the filter request is applied; a cancelled filter keeps the
            // current split.
            onSportTypesSelected(data.getIntegerArrayListExtra("selectedSports"), data.getIntegerArrayListExtra("unselectedSports"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        // Stored in root because the sync listener posts to it and initAd and updateAds look up
        // the ad container in it.
        this.root = inflater.inflate(R.layout.fragment_history, parent, false);

        ButterKnife.bind(this, root);

        // 2 is View.OVER_SCROLL_NEVER, so the list shows no overscroll glow.
        this.historyListView.setOverScrollMode(2);
        historyListView.setOnStickyHeaderChangedListener(this);

        // Measures scroll speed for the header animation and hides the add button on downward
        // scrolls and shows it on upward ones; the direction callbacks come from
        // ScrollDirectionListener.
        historyListView.setOnScrollListener(new ScrollDirectionListener(getActivity()) {
            private int current = 0;
            private long currentItemVisibleSince = 0;
            private boolean fabVisible = true;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        scrollSpeed = 0;
                        // On Jelly Bean and older, reaching idle also saves the newest header
                        // position as the base for the next flip direction.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
                            update();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Speed is only measured when the first visible item changes: 1000 divided by the
                // milliseconds the previous item was first. 50 ms gives 20 items per second, above
                // the limit of 15, so no flip; 100 ms gives 10, so the header flips. A gap of 0 ms
                // gives float Infinity, not an exception, and the first change after creation
                // divides by the whole epoch time, giving almost 0.
                if (firstVisibleItem != current) {
                    long nowVisible = System.currentTimeMillis();
                    long timeVisible = nowVisible - currentItemVisibleSince;
                    scrollSpeed = Math.abs(1f / timeVisible * 1000f);
                    currentItemVisibleSince = nowVisible;

                    current = firstVisibleItem;
                }
            }

            @Override
            public void onScrollDown() {
                // fabVisible makes each hide or show start once per direction change. The
                // translation moves the button down by the container height minus its y, which
                // puts its top at the container's bottom edge.
                if (fabVisible) {
                    fabVisible = false;
                    fabAddManualSession.animate().translationY((float) container.getHeight() - fabAddManualSession.getY()).setInterpolator(InterpolatorProvider.getInterpolator());
                }
            }

            @Override
            public void onScrollUp() {
                if (!fabVisible) {
                    fabVisible = true;
                    fabAddManualSession.animate().translationY(0).setInterpolator(InterpolatorProvider.getInterpolator());
                }
            }
        });

        // only enable swipe refresh, when user is logged in. (ACHTUNG) has to be created after ButterKnife.bind
        swipeRefreshLayout.setEnabled(UserSettings2.getInstance().isLoggedIn());
        swipeRefreshLayout.setOnRefreshListener(this);

        // Only the sport-types loader starts here; the session list is loaded from its result, so
        // the list query always uses a filled sport split.
        getLoaderManager().initLoader(LOADER_ID_SPORT_TYPES, null, this);

        // Kept in a field so onBackPressed can forward to it. Its constructor reads the activity's
        // window, so it must be created while the fragment is attached.
        addManualSessionBubbleRule = new AddManualSessionBubbleRule();
        BehaviourReporter.registerRules(134217739, this.getDradatroActivity(), new LoginToBackupRule(), new TellAboutDradatroRule(), new RecordsInWebRule(), new NewStatisticsRule(), addManualSessionBubbleRule);

        // Spinner order is Week 0, Month 1, Year 2, Overall 3; this map and the switch in
        // onItemSelected must stay in the same order.
        int selectionPosition = 1;
        switch (groupingType) {
            case Week:
                selectionPosition = 0;
                break;
            case Month:
                selectionPosition = 1;
                break;
            case Year:
                selectionPosition = 2;
                break;
            case Overall:
                selectionPosition = 3;
                break;
        }
        TimeFrameAdapter timeframeAdapter = new TimeFrameAdapter(this.getActivity(), R.layout.list_item_time_frame_dropdown);
        this.spinnerTimeframe.setAdapter(timeframeAdapter);
        this.spinnerTimeframe.setSelection(selectionPosition);

        this.spinnerTimeframe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {
                // With the filter feature locked, any choice other than Month opens the upsell
                // screen and snaps the spinner back to position 1, which fires this listener again
                // and selects Month.
                if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isHistoryFilterFeatureUnlocked() && position != 1) {
                    onUpsellingClicked();
                    spinnerTimeframe.setSelection(1);
                } else {
                    switch (position) {
                        case 0:
                            onGroupingClicked(HistoryListAdapter.TimeGrouping.Week);
                            break;
                        case 1:
                            onGroupingClicked(HistoryListAdapter.TimeGrouping.Month);
                            break;
                        case 2:
                            onGroupingClicked(HistoryListAdapter.TimeGrouping.Year);
                            break;
                        case 3:
                            onGroupingClicked(HistoryListAdapter.TimeGrouping.Overall);
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        this.filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFilterClicked();
            }
        });

        Intent syncServiceIntent = new Intent(getActivity(), SyncService.class);
        // Bound with BIND_AUTO_CREATE so the service is created if needed; onDestroyView releases
        // this binding.
        getActivity().bindService(syncServiceIntent, mConnection, Context.BIND_AUTO_CREATE);

        if (getActivity() instanceof MaterialDrawerActivity) {
            ActionBarUtils.resetActionBar((MaterialDrawerActivity) getActivity());
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered only once the view exists, because both event handlers touch
        // swipeRefreshLayout; onDestroyView unregisters before the views are unbound.
        EventBus.getDefault().register(this);
    }

    public NavigatorActivity getDradatroActivity() {
        return (NavigatorActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);

        // The status listener is removed from the service and the binding made in onCreateView is
        // always released. EventBus is unregistered here to match the register in onViewCreated.
        if (binder != null) {
            binder.unregisterListener(syncStatusListener);
            binder = null;
        }
        // Unbinds even when onServiceConnected never ran; the binding from onCreateView is what is
        // released.
        getActivity().unbindService(mConnection);

        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        if (id == LOADER_ID_SPORT_TYPES) {
            // Only distinct sport types of visible sessions, with no sport filter, so every type
            // with a visible session can appear in the filter.
            loader = new CursorLoader(getActivity(), DradatroContentProvider.sessionsUri, new String[]{"DISTINCT sportType"}, SELECTION_VISIBLE_SESSIONS, null, null);
        } else if (id == LOADER_ID_SESSION_LIST) {
            String selection = SELECTION_VISIBLE_SESSIONS + " " + SportTypeSqlClause.buildSportTypeClause(this.selectedSports);
            // Newest sessions first by end time; the sport clause is built from selectedSports at
            // loader creation, which is why filter changes restart this loader.
            loader = new CursorLoader(getActivity(), DradatroContentProvider.sessionsUri, ProjectionContract.SessionProjections.summaryProjection, selection, null, "endTime DESC");
        } else {
            String selection = args.getString(EXTRA_SELECTION);
            String[] selectionArgs = args.getStringArray(EXTRA_SELECTION_ARGS);
            // Sums query against the summary URI with the selection and args from
            // reloadHeaderSums; the columns read in onLoadFinished come from that URI.
            loader = new CursorLoader(getActivity(), DradatroContentProvider.sessionsSummaryUri, null, selection, selectionArgs, null);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor returnedCursor) {
        FragmentActivity activity = getActivity();

        // Results that arrive after the fragment lost its activity or was removed are dropped.
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }

        if (loader.getId() == LOADER_ID_SPORT_TYPES) {
            this.selectedSports.clear();
            this.unselectedSports.clear();

            Context loaderContext = loader.getContext();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(loaderContext);

            if (returnedCursor != null && returnedCursor.moveToFirst()) {
                do {
                    int sportType = returnedCursor.getInt(returnedCursor.getColumnIndex("sportType"));
                    // A missing preference counts as selected, so a sport type seen for the first
                    // time shows up in the list.
                    boolean isSelected = prefs.getBoolean("HistorySportTypeSelected." + sportType, true);
                    if (isSelected)
                        this.selectedSports.add(sportType);
                    else
                        this.unselectedSports.add(sportType);
                } while (returnedCursor.moveToNext());
            }

            if (this.selectedSports.isEmpty()) {
                //user has nothing selected in the filter, so select everything by default
                this.selectedSports.addAll(this.unselectedSports);
                this.unselectedSports.clear();
            }

            // Counted after the empty-selection case moved everything to selected, so the total
            // stays the number of distinct types.
            this.totalSportTypesCount = this.selectedSports.size() + this.unselectedSports.size();

            setFilterButtonText();

            // restartLoader rather than initLoader so an existing list loader is rebuilt with the
            // new sport clause.
            getLoaderManager().restartLoader(LOADER_ID_SESSION_LIST, null, this);

        } else if (loader.getId() == LOADER_ID_SESSION_LIST) {
            this.sessionListCursor = returnedCursor;
            // Runs on every list delivery, so the banner is rebuilt or hidden as the session count
            // changes.
            initAd();
            if (this.historyAdapter == null) {
                this.historyAdapter = new HistoryListAdapter(activity, this.historyListView, R.layout.list_item_history_header, returnedCursor, this.groupingType, this.customHeader);
                this.historyListView.setAdapter(this.historyAdapter);
            } else {
                this.historyAdapter.swapCursor(returnedCursor);
            }

            // On an empty result the empty-state child fragment replaces any previous one in its
            // container. The list container is hidden while it shows.
            if (this.historyAdapter.getCount() == 0) {
                this.emptyView.setVisibility(View.VISIBLE);
                this.container.setVisibility(View.GONE);

                EmptyMaterialStateFragment emptyStateFragment = EmptyMaterialStateFragment.newInstance(R.string.history_no_session_top, R.string.history_no_session_bottom, R.drawable.ic_list_big, EmptyMaterialStateFragment.ButtonAction.NONE);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_history_empty_fragment, emptyStateFragment);
                ft.commit();
            } else {
                this.emptyView.setVisibility(View.GONE);
                this.container.setVisibility(View.VISIBLE);
            }
            if (activity != null) {
                // Rebuilds the options menu so it reflects that the adapter now exists.
                activity.supportInvalidateOptionsMenu();
            }

            // On the first delivery the sums are loaded for position 0, the group of the newest
            // session; later deliveries skip this until a grouping or filter change sets
            // isFirstLoad again.
            if (this.isFirstLoad)
                reloadHeaderSums(0);
        } else {
            // visible header reloading
            long startTime, sumDistance, sumRuntime, sumCalories;
            int sumCheerings, sumElevationGain, sumElevationLoss;
            int sportSessionCount;
            // The sums row is read from the first row; of these values only the session count,
            // distance and start time are passed to the header.
            returnedCursor.moveToFirst();
            startTime = returnedCursor.getLong(returnedCursor.getColumnIndex("startTime"));
            sumDistance = returnedCursor.getLong(returnedCursor.getColumnIndex("sumDistance"));
            sportSessionCount = returnedCursor.getInt(returnedCursor.getColumnIndex("sessionCount"));
            sumRuntime = returnedCursor.getLong(returnedCursor.getColumnIndex("sumRuntime"));
            sumCalories = returnedCursor.getLong(returnedCursor.getColumnIndex("sumCalories"));
            sumCheerings = returnedCursor.getInt(returnedCursor.getColumnIndex("sumCheerings"));
            sumElevationGain = returnedCursor.getInt(returnedCursor.getColumnIndex("sumElevationGain"));
            sumElevationLoss = returnedCursor.getInt(returnedCursor.getColumnIndex("sumElevationLoss"));

            // The flip is used only after the first load and while scrolling slower than
            // MAX_SCROLLSPEED_FOR_ANIMATION; otherwise the visible header view is rewritten. After
            // the first load at scrollSpeed 10 the next view is filled and shown; at 20 the
            // current view is overwritten.
            boolean hasHeaderViewFlipperInAction = !this.isFirstLoad && this.scrollSpeed < MAX_SCROLLSPEED_FOR_ANIMATION;

            View headerCustomView = null;
            if (hasHeaderViewFlipperInAction)
                headerCustomView = this.headerView.getNextView();
            else
                headerCustomView = this.headerView.getCurrentView();

            HistoryListAdapter.HeaderViewHolder holder = null;
            // A header view without a tag gets a new holder; otherwise the holder stored in its
            // tag is reused.
            if (headerCustomView.getTag() == null) {
                holder = new HistoryListAdapter.HeaderViewHolder(headerCustomView);
            } else {
                holder = (HistoryListAdapter.HeaderViewHolder) headerCustomView.getTag();
            }

            this.historyAdapter.bindHeaderView(holder, sportSessionCount, sumDistance, startTime);

            if (hasHeaderViewFlipperInAction) {
                // Up when the new header's position is greater than the one saved by update(),
                // which means a later group in the list.
                if (getDirection() == Direction.Up)
                    this.headerView.showNext();
                else
                    this.headerView.showPrevious();
            }

            // Saves the newest header position as the base for the next direction check;
            // isFirstLoad is cleared only after this first bind.
            update();

            isFirstLoad = false;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the delayed clear in onResume.
        this.activityBackgroundHelper.showWindowBackground();
        // Stored here and read back in onCreate on the next creation of the fragment.
        SettingsManager.getGeneralSettings().historyListGrouping.set(this.groupingType.getValue());

        Context applicationContext = getActivity();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        SharedPreferences.Editor editor = prefs.edit();
        // Each sport type gets its own "HistorySportTypeSelected." key, the same key the
        // sport-types loader reads; commit writes at once and its result is not checked.
        for (Integer selectedSport : this.selectedSports) {
            editor.putBoolean("HistorySportTypeSelected." + selectedSport, true);
        }
        for (Integer unselectedSport : this.unselectedSports) {
            editor.putBoolean("HistorySportTypeSelected." + unselectedSport, false);
        }
        editor.commit();

        // The banner is paused with the fragment and resumed in onResume.
        if (this.adManager != null) {
            this.adManager.pause();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back presses are forwarded to the bubble rule and never consumed here, so the activity
        // still handles them.
        if (this.addManualSessionBubbleRule != null) {
            this.addManualSessionBubbleRule.onBackPressed();
        }
        return false;
    }

    private void onUpsellingClicked() {
        startActivity(UpsellManager.getInstance().getProvider().createUpsellIntent(getActivity(), "history", "history_filter", PremiumFeature.historyFilter));
    }

    /**
     * Applies a filter result. The sums are reloaded from the current cursor at
     * lastHeaderItemPosition with the new selection before the list loader is restarted with the
     * new sport clause, and isFirstLoad makes both bind without a flip.
     */
    public void onSportTypesSelected(ArrayList<Integer> selectedSportTypes, ArrayList<Integer> unselectedSportTypes) {
        this.selectedSports.clear();
        this.selectedSports.addAll(selectedSportTypes);
        this.unselectedSports.clear();
        this.unselectedSports.addAll(unselectedSportTypes);

        if (this.historyAdapter != null) {
            this.historyAdapter.setSessionIds(this.selectedSports);
        }

        this.isFirstLoad = true;
        reloadHeaderSums(this.lastHeaderItemPosition);
        getLoaderManager().restartLoader(LOADER_ID_SESSION_LIST, null, this);

        setFilterButtonText();
    }

    /**
     * Button text: all types when none are unselected or none are selected, the sport name when
     * exactly one is selected, else the count. With three types and one unselected, two are
     * selected and the count text with 2 is shown.
     */
    private void setFilterButtonText() {
        int selectedCount = this.selectedSports.size();
        int unselectedCount = this.unselectedSports.size();
        CharSequence textToSet;
        if (unselectedCount == 0 || selectedCount == 0) {
            textToSet = getString(R.string.sporttype_filter_all_activities);
        } else if (selectedCount == 1) {
            textToSet = SportTypes.getSportTypeName(getActivity(), this.selectedSports.get(0));
        } else {
            textToSet = getString(R.string.sporttype_filter_x_sport_types, selectedCount);
        }
        this.filterText.setText(textToSet);

        // With one sport type there is nothing to filter, so the button stops taking clicks;
        // INVISIBLE keeps the triangle's space in the layout.
        boolean hasMultipleSportTypes = this.totalSportTypesCount > 1;
        this.filterButton.setClickable(hasMultipleSportTypes);
        this.filterButtonTriangle.setVisibility(hasMultipleSportTypes ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Builds the sums query for the group of the session at itemPosition in the adapter's cursor.
     * It returns without loading when the cursor is missing, closed or the position is out of
     * range.
     */
    private void reloadHeaderSums(int itemPosition) {
        Cursor cursor = this.historyAdapter.getCursor();
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(itemPosition))
            return;

        long startTime = cursor.getLong(cursor.getColumnIndex("startTime"));

        // calculate some timestamps
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        // Time of day is cleared so the calendar holds only the session's day before the
        // grouping's bounds are built.
        calendar.clear(Calendar.HOUR_OF_DAY);
        calendar.clear(Calendar.HOUR);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);

        Pair<String, String[]> pair = getSelectionAndArgs(this.groupingType, calendar, this.selectedSports);
        String selection = pair.first;
        String[] selectionArgs = pair.second;

        Bundle b = new Bundle();
        b.putString(EXTRA_SELECTION, selection);
        b.putStringArray(EXTRA_SELECTION_ARGS, selectionArgs);

        // initLoader alone would keep an existing loader with its old arguments, so the old sums
        // loader is destroyed first to make the new selection take effect.
        getLoaderManager().destroyLoader(LOADER_ID_SESSION_SUMS);
        getLoaderManager().initLoader(LOADER_ID_SESSION_SUMS, b, this);
    }

    /**
     * Opens the manual session screen and passes the center of the tapped view as the reveal start
     * point.
     */
    @OnClick({2131296980})
    public void addManualSession(View view) {
        Intent manualSessionIntent = new Intent(getActivity(), AddManualSessionActivity.class);

        // The y value adds the toolbar height to the view's y. For a view at x 600 with width 112,
        // the x is 600 + 56 = 656.
        int[] coordinates = new int[]{(int) (view.getX() + view.getWidth() / 2), (int) (view.getY() + getDradatroActivity().getToolbar().getHeight() + view.getHeight() / 2)};
        manualSessionIntent.putExtra("StartRevealPointX", coordinates[0]);
        manualSessionIntent.putExtra("StartRevealPointY", coordinates[1]);

        startActivity(manualSessionIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the window background 1500 after resume, the counterpart of showWindowBackground
        // in onPause.
        this.activityBackgroundHelper.clearBackgroundDelayed(1500);

        // if user changed unit system, we need to update the list view
        if (this.isMetric != UserSettings2.getInstance().isMetricUnitSystem()) {
            this.isMetric = UserSettings2.getInstance().isMetricUnitSystem();
            // Dropping the adapter makes the next list delivery build a new one instead of
            // swapping the cursor.
            historyAdapter = null;
            getLoaderManager().initLoader(LOADER_ID_SESSION_LIST, null, this);
        }

        if (this.adManager != null) {
            this.adManager.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reported on every start, so returning to the screen counts again.
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "history");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.adManager != null) {
            this.adManager.destroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncCompletedData event) {
        // A finished sync stops the refresh spinner; ThreadMode.MAIN delivers this on the main
        // thread.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Returns when the activity is gone or finishing or the views are unbound; otherwise the
     * spinner is stopped through a post on the refresh layout, so the change runs on its thread.
     */
    public void hideSwipeRefreshLayout() {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        if (this.swipeRefreshLayout == null)
            return;
        this.swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                HistoryFragment.this.swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncErrorData event) {
        // A failed sync stops the spinner the same way as a finished one.
        swipeRefreshLayout.setRefreshing(false);
    }

    private void initAd() {
        // Returns when the layout has no ad container.
        ViewGroup adContainer = (ViewGroup) this.root.findViewById(R.id.fragment_history_bolt_ad_container);
        if (adContainer == null)
            return;

        //do not init ad if no ad feature is bought
        if (((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isNoAdsFeatureUnlocked()) {
            adContainer.setVisibility(View.GONE);
            return;
        }

        // No banner without a list result or with AD_BANNER_SESSION_MIN or more sessions: two
        // sessions show it, three hide it.
        if (this.sessionListCursor == null || this.sessionListCursor.getCount() >= AD_BANNER_SESSION_MIN) {
            adContainer.setVisibility(View.GONE);
            return;
        }

        adContainer.setVisibility(View.VISIBLE);
        final String adUnitId = "AD_UNIT_ID_PLACEHOLDER";
        // Any earlier banner is destroyed before a new one is made, so at most one remains.
        if (this.adManager != null)
            this.adManager.destroy();
        this.adManager = new AdTargetedBanner(adContainer, getActivity(), new AdTargetedBanner.AdSlot(adUnitId));
        this.adManager.load();
    }

    @Override
    public void onRefresh() {
        Bundle syncBundle = new Bundle();
        syncBundle.putBoolean("manualSync", true);

        SyncService.startWithExtras(getActivity(), SportSessionSyncTask.class, syncBundle);
        SyncService.startWithExtras(getActivity(), GoalSyncItem.class, syncBundle);
        SyncService.start(getActivity(), UserEquipmentShoeSyncItem.class);
    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
        if (this.historyAdapter == null)
            return;

        if (this.nextHeaderId == -1) {
            // goes here if its the first header change
            setNextAnimationInfo(headerId, itemPosition);
        } else {
            if (this.nextHeaderId != headerId) {
                // header changed
                reloadHeaderSums(itemPosition);
                setNextAnimationInfo(headerId, itemPosition);

                this.lastHeaderItemPosition = itemPosition;
            }
        }
    }

    /**
     * Drops the current banner and lets initAd decide again whether one is shown.
     */
    public void updateAds() {
        ViewGroup adContainer = (ViewGroup) this.root.findViewById(R.id.fragment_history_bolt_ad_container);
        if (adContainer == null)
            return;

        if (this.adManager != null) {
            this.adManager.destroy();
            this.adManager = null;
        }
        initAd();
    }

    /**
     * Records the newest header seen; getDirection compares nextItemPosition with the position
     * saved by update().
     */
    private void setNextAnimationInfo(long headerId, int itemPosition) {
        this.nextHeaderId = headerId;
        this.nextItemPosition = itemPosition;
    }

    /**
     * Sets the state back to no header seen, so the next sticky-header change only records.
     */
    private void resetAnimationInfo() {
        this.nextHeaderId = -1;
        this.nextItemPosition = 0;
    }

    private void update() {
        this.oldHeaderPosition = this.nextItemPosition;
    }

    private Direction getDirection() {
        if (this.nextItemPosition > this.oldHeaderPosition)
            return Direction.Up;
        else
            return Direction.Down;
    }

    public enum Direction {
        Up, Down
    }

    /**
     * Card rule: holds while the trigger 134217781 has a count of zero and the user setting says
     * Google Fit is not connected. When satisfied it adds the card as a list header, refreshes the
     * adapter and completes with true.
     */
    private class GoogleFitSyncRule extends TriggerCondition {
        private CardInfoViewHolder cardInfoViewHolder;

        @Override
        public boolean evaluateInternally(LongSparseArray<TriggerState> triggers) {
            long googleFitSyncCount = triggers.get(134217781).getCount();
            return googleFitSyncCount == 0 && !UserSettings2.getInstance().googleFitConnected.get();
        }

        @Override
        public void onSatisfied(TaskQueue.Completion completion) {
            customHeader.add(new HistoryListAdapter.HeaderItem() {
                @Override
                public View getView() {
                    // Each getView call builds a new card. The buttons and root are made
                    // non-focusable, and the root gets an empty click listener.
                    final RelativeLayout cardInfoview = CardInfoViewHolder.createView(getActivity(), 0, 8, 0, 12);
                    cardInfoViewHolder = new CardInfoViewHolder(cardInfoview);
                    cardInfoViewHolder.button1.setFocusable(false);
                    cardInfoViewHolder.button2.setFocusable(false);
                    cardInfoViewHolder.root.setFocusable(false);
                    cardInfoViewHolder.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    cardInfoViewHolder.setVisibleElements(31);
                    cardInfoViewHolder.title.setText(R.string.partner_google_fit);
                    cardInfoViewHolder.description.setText(R.string.partner_google_fit_detail_disconnected);
                    cardInfoViewHolder.button1.setText(R.string.activate);
                    cardInfoViewHolder.button2.setText(R.string.no_thanks);
                    cardInfoViewHolder.image.setImageResource(R.drawable.ic_google_fit);
                    cardInfoViewHolder.button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both buttons report 134217781, so evaluateInternally is false
                            // afterwards; activating also posts a GoogleFitSyncRequestEvent.
                            BehaviourReporter.report(134217781, getDradatroActivity());
                            EventBus.getDefault().post(new GoogleFitSyncRequestEvent());
                            cardInfoview.setVisibility(View.GONE);
                            customHeader.remove(this);
                            removed = true;
                            historyAdapter.notifyDataSetChanged();
                        }
                    });
                    cardInfoViewHolder.button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BehaviourReporter.report(134217781, getDradatroActivity());
                            cardInfoview.setVisibility(View.GONE);
                            customHeader.remove(this);
                            removed = true;
                            historyAdapter.notifyDataSetChanged();
                            // Declining also stores that Google Fit is not connected.
                            UserSettings2.getInstance().googleFitConnected.set(false);
                        }
                    });
                    return cardInfoview;
                }
            });

            // The adapter may not exist yet; it receives the header list at creation, so the card
            // still shows then.
            if (historyAdapter != null)
                historyAdapter.notifyDataSetChanged();
            completion.complete(true);
        }

        @Override
        public Long[] getRequestedIds() {
            return new Long[]{134217781L};
        }

        @Override
        public void destroy() {
        }
    }

    /**
     * Card rule for the statistics screen; holds while the id 134217741 has a count below one.
     */
    private class NewStatisticsRule extends TriggerCondition {
        private CardInfoViewHolder cardInfoViewHolder;

        @Override
        public boolean evaluateInternally(LongSparseArray<TriggerState> triggers) {
            // When the trigger 134217739 has a count of zero, the card's own id is reported before
            // the check below reads that id's count.
            if (triggers.get(134217739).getCount() == 0) {
                BehaviourReporter.report(117440567L, getActivity());
            }
            return triggers.get(117440567).getCount() < 1;
        }

        @Override
        public void onSatisfied(TaskQueue.Completion completion) {
            customHeader.add(new HistoryListAdapter.HeaderItem() {
                @Override
                public View getView() {
                    final RelativeLayout cardInfoview = CardInfoViewHolder.createView(getActivity(), 0, 8, 0, 12);
                    cardInfoViewHolder = new CardInfoViewHolder(cardInfoview);
                    cardInfoViewHolder.button1.setFocusable(false);
                    cardInfoViewHolder.button2.setFocusable(false);
                    cardInfoViewHolder.root.setFocusable(false);
                    cardInfoViewHolder.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    cardInfoViewHolder.setVisibleElements(31);

                    cardInfoViewHolder.title.setText(R.string.history_card_new_statistics_title);
                    cardInfoViewHolder.description.setText(R.string.history_card_new_statistics_description);

                    cardInfoViewHolder.button1.setText(R.string.show_me);
                    cardInfoViewHolder.button2.setText(R.string.got_it);
                    cardInfoViewHolder.image.setImageResource(R.drawable.ic_statistics);

                    // Both buttons report the card's id so the card is not offered again; "show
                    // me" also switches the navigation item to 110.
                    cardInfoViewHolder.button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BehaviourReporter.report(117440567, getActivity());
                            getDradatroActivity().selectNavigationItem(110);
                            cardInfoview.setVisibility(View.GONE);
                            customHeader.remove(this);
                            removed = true;
                            historyAdapter.notifyDataSetChanged();
                        }
                    });
                    cardInfoViewHolder.button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BehaviourReporter.report(117440567, getActivity());
                            cardInfoview.setVisibility(View.GONE);
                            customHeader.remove(this);
                            removed = true;
                            historyAdapter.notifyDataSetChanged();
                        }
                    });
                    return cardInfoview;
                }
            });
            if (historyAdapter != null)
                historyAdapter.notifyDataSetChanged();
            completion.complete(true);
        }

        @Override
        public Long[] getRequestedIds() {
            return new Long[]{117440567L};
        }

        @Override
        public void destroy() {

        }
    }

    /**
     * Card rule asking for login; holds while the user is logged out and 184549388 has a count of
     * zero.
     */
    private class LoginToBackupRule extends TriggerCondition {
        private CardInfoViewHolder cardInfoViewHolder;

        @Override
        public boolean evaluateInternally(LongSparseArray<TriggerState> triggers) {
            return triggers.get(184549388).getCount() == 0 && !UserSettings2.getInstance().isLoggedIn();
        }

        @Override
        public void onSatisfied(TaskQueue.Completion completion) {
            customHeader.add(new HistoryListAdapter.HeaderItem() {
                @Override
                public View getView() {
                    final RelativeLayout cardInfoview = CardInfoViewHolder.createView(getActivity(), 0, 8, 0, 12);
                    cardInfoViewHolder = new CardInfoViewHolder(cardInfoview);
                    cardInfoViewHolder.button1.setFocusable(false);
                    cardInfoViewHolder.button2.setFocusable(false);
                    cardInfoViewHolder.root.setFocusable(false);
                    cardInfoViewHolder.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    cardInfoViewHolder.setVisibleElements(31);
                    cardInfoViewHolder.title.setText(R.string.backup_your_stats);
                    cardInfoViewHolder.description.setText(R.string.login_to_save_on_dradatro);
                    cardInfoViewHolder.button1.setText(R.string.join_now);
                    cardInfoViewHolder.button2.setText(R.string.no_thanks);
                    cardInfoViewHolder.image.setImageResource(R.drawable.ic_user_male);
                    cardInfoViewHolder.button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Joining posts OpenLoginScreenEvent without reporting 184549388, so
                            // while the user stays logged out the card can be offered again; only
                            // "no thanks" reports that id.
                            EventBus.getDefault().post(new OpenLoginScreenEvent());
                            cardInfoview.setVisibility(View.GONE);
                            customHeader.remove(this);
                            removed = true;
                            historyAdapter.notifyDataSetChanged();
                        }
                    });
                    cardInfoViewHolder.button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BehaviourReporter.report(184549388, getDradatroActivity());
                            cardInfoview.setVisibility(View.GONE);
                            customHeader.remove(this);
                            removed = true;
                            historyAdapter.notifyDataSetChanged();
                        }
                    });
                    return cardInfoview;
                }
            });
            if (historyAdapter != null)
                historyAdapter.notifyDataSetChanged();
            completion.complete(true);
        }

        @Override
        public Long[] getRequestedIds() {
            return new Long[]{134217740L, 184549388L};
        }

        @Override
        public void destroy() {

        }
    }

    /**
     * Card rule for the website, only for logged-in users.
     */
    private class TellAboutDradatroRule extends TriggerCondition {
        private CardInfoViewHolder cardInfoViewHolder;

        @Override
        public boolean evaluateInternally(LongSparseArray<TriggerState> triggers) {
            TriggerState sessionTrigger = triggers.get(134217739);
            TriggerState require = triggers.get(117440525);
            // Holds when the trigger 134217739 count is a non-zero multiple of five and 117440525
            // has not been reported: counts 5 and 10 pass, 0 and 7 do not.
            return UserSettings2.getInstance().isLoggedIn() && sessionTrigger.getCount() % 5 == 0 && sessionTrigger.getCount() != 0 && require.getCount() < 1;
        }

        @Override
        public void onSatisfied(TaskQueue.Completion completion) {
            customHeader.add(new HistoryListAdapter.HeaderItem() {
                @Override
                public View getView() {
                    final RelativeLayout cardInfoview = CardInfoViewHolder.createView(getActivity(), 0, 8, 0, 12);
                    cardInfoViewHolder = new CardInfoViewHolder(cardInfoview);
                    cardInfoViewHolder.button1.setFocusable(false);
                    cardInfoViewHolder.button2.setFocusable(false);
                    cardInfoViewHolder.root.setFocusable(false);

                    cardInfoViewHolder.image.setImageResource(R.drawable.ic_laptop);
                    cardInfoViewHolder.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    // This card sets only button1's text and listener; pressing it reports
                    // 117440525, which stops the rule from holding again.
                    cardInfoViewHolder.setVisibleElements(29);
                    cardInfoViewHolder.title.setText(R.string.visit_dradatro_com);
                    cardInfoViewHolder.description.setText(R.string.go_to_our_website_advanced_features);
                    cardInfoViewHolder.button1.setText(R.string.show_me);
                    cardInfoViewHolder.button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BehaviourReporter.report(117440525L, getDradatroActivity());
                            AppLinkUtil.openWebsite(getActivity());
                            cardInfoview.setVisibility(View.GONE);
                            customHeader.remove(this);
                            removed = true;
                            historyAdapter.notifyDataSetChanged();
                        }
                    });
                    return cardInfoview;
                }
            });
            if (historyAdapter != null)
                historyAdapter.notifyDataSetChanged();
            completion.complete(true);
        }

        @Override
        public Long[] getRequestedIds() {
            return new Long[]{134217739L, 117440525L};
        }

        @Override
        public void destroy() {

        }
    }

    /**
     * Card rule for records on the web, only for logged-in users.
     */
    private class RecordsInWebRule extends TriggerCondition {
        private CardInfoViewHolder cardInfoViewHolder;

        @Override
        public boolean evaluateInternally(LongSparseArray<TriggerState> triggers) {
            TriggerState sessionTrigger = triggers.get(134217739);
            TriggerState recordTrigger = triggers.get(134217742);
            TriggerState require = triggers.get(117440526);
            // Holds when the trigger 134217739 count leaves remainder two after division by five
            // and is above five, and 117440526 has not been reported: 7, 12 and 17 pass, 2 does
            // not.
            return UserSettings2.getInstance().isLoggedIn() && sessionTrigger.getCount() % 5 == 2 && sessionTrigger.getCount() > 5 && require.getCount() < 1;
        }

        @Override
        public void onSatisfied(TaskQueue.Completion completion) {
            customHeader.add(new HistoryListAdapter.HeaderItem() {
                @Override
                public View getView() {
                    final RelativeLayout cardInfoview = CardInfoViewHolder.createView(getActivity(), 0, 8, 0, 12);
                    cardInfoViewHolder = new CardInfoViewHolder(cardInfoview);
                    cardInfoViewHolder.button1.setFocusable(false);
                    cardInfoViewHolder.button2.setFocusable(false);
                    cardInfoViewHolder.root.setFocusable(false);
                    cardInfoViewHolder.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    cardInfoViewHolder.setVisibleElements(29);
                    cardInfoViewHolder.title.setText(R.string.you_re_record_holder);
                    cardInfoViewHolder.description.setText(R.string.curous_about_fastest_activities);
                    cardInfoViewHolder.button1.setText(R.string.show_me);
                    cardInfoViewHolder.image.setImageResource(R.drawable.ic_records);
                    cardInfoViewHolder.button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BehaviourReporter.report(117440526L, getDradatroActivity());
                            AppLinkUtil.openUserStatistics(getActivity());
                            cardInfoview.setVisibility(View.GONE);
                            customHeader.remove(this);
                            removed = true;
                            historyAdapter.notifyDataSetChanged();
                        }
                    });
                    return cardInfoview;
                }
            });
            // Each time the card is added, 134217742 is reported, whether or not it is pressed.
            BehaviourReporter.report(134217742, getDradatroActivity());
            if (historyAdapter != null)
                historyAdapter.notifyDataSetChanged();
            completion.complete(true);
        }

        @Override
        public Long[] getRequestedIds() {
            return new Long[]{134217742L, 117440526L};
        }

        @Override
        public void destroy() {

        }
    }

    /**
     * Bubble rule that points at the add-session button; the constructor reads the activity's
     * window, so it needs an attached fragment.
     */
    public class AddManualSessionBubbleRule extends BubbleRule {
        public AddManualSessionBubbleRule() {
            super(HistoryFragment.this.getActivity().getWindow(), null, HistoryFragment.this.getActivity(), 134217779);
        }

        @Override
        public boolean evaluateInternally(LongSparseArray<TriggerState> triggers) {
            TriggerState sessionTrigger = triggers.get(134217739);
            TriggerState impressionTrigger = triggers.get(134217749);

            // Holds when the 134217739 count leaves remainder one after division by five and
            // 134217749 has a count below one: 1, 6 and 11 pass, 5 does not.
            return sessionTrigger.getCount() % 5 == 1 && impressionTrigger.getCount() < 1;
        }

        @Override
        public final void onSatisfied(TaskQueue.Completion completion) {
            // The base class handles the bubble first; then the completion is marked true. The
            // method is final so subclasses cannot skip this.
            super.onSatisfied(completion);
            completion.complete(true);
        }

        @Override
        public BubbleView2 createBubble(BubbleView2.Builder builder) {
            return builder.setTitleRes(R.string.bubble_add_manual_session_title).setDescriptionRes(R.string.bubble_add_manual_session_description).build();
        }

        @Override
        public Long[] getRequestedIds() {
            return new Long[]{134217739L, 134217749L};
        }

        @Override
        public View getTarget() {
            // The target is looked up in the activity, not in root, so it is null when the button
            // is not in the activity's views.
            return HistoryFragment.this.getActivity().findViewById(R.id.fragment_history_floating_action_button);
        }

        @Override
        public long getDelay() {
            // The delay value is passed to BubbleRule, which decides how it is used.
            return 100;
        }

    }
}
