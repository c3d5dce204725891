/*
 * Displays a paged leaderboard in a RecyclerView and serves as the view for a
 * LeaderboardPresenter. readArguments takes arguments from the fragment or from saved state, picks
 * a data source from a shared preference, and builds a fresh adapter and presenter. Three spinners
 * are filled from the list of page types. Any selection change runs refreshPage, which finds the
 * page type matching all three selections and hands it to the presenter. The presenter calls back
 * through the LeaderboardView methods to show entries, states, progress and the join banner, while
 * scrolling requests more entries and toggles sticky rows that keep the current user in sight.
 */
package com.dradatro.android.leaderboard.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradatro.android.leaderboard.LeaderboardResources;
import com.dradatro.android.leaderboard.model.DummyDataSource;
import com.dradatro.android.leaderboard.model.DummyNetworkErrorDataSource;
import com.dradatro.android.leaderboard.model.DummyNoDataSource;
import com.dradatro.android.leaderboard.model.DummyNoFriendsDataSource;
import com.dradatro.android.leaderboard.model.LeaderboardDataSource;
import com.dradatro.android.leaderboard.model.LeaderboardRepository;
import com.dradatro.android.leaderboard.model.Refreshable;
import com.dradatro.android.leaderboard.model.LeaderboardEntry;
import com.dradatro.android.leaderboard.model.NetworkConnectivityChecker;
import com.dradatro.android.leaderboard.model.ValidId;
import com.dradatro.android.leaderboard.presenter.LeaderboardPresenter;
import com.dradatro.android.leaderboard.presenter.formatter.ScoreFormatter;
import com.dradatro.android.leaderboard.view.adapter.LeaderboardAdapter;
import com.dradatro.android.leaderboard.view.adapter.SpinnerAdapter;
import com.dradatro.android.leaderboard.view.util.AvatarImageLoader;
import com.dradatro.android.leaderboard.view.util.DummyUserPositionProvider;
import com.dradatro.android.leaderboard.view.util.LeaderboardCommunicationSetup;
import com.dradatro.android.leaderboard.view.util.LeaderboardErrorViewHolder;
import com.dradatro.android.leaderboard.view.util.LeaderboardPageType;
import com.dradatro.android.network.base.ClientConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LeaderboardFragment extends Fragment implements LeaderboardView {
    /**
     * True only while restoreSpinnerPositions fills the spinners; refreshPage returns early while
     * it is set.
     */
    private boolean updatingSpinners;
    private int itemTranslation;
    private int animationDuration;
    private int animationBaseDelay;
    /**
     * Cleared whenever the list is reset, so the next showEntries plays the staggered entry
     * animation instead of just making the list visible.
     */
    private boolean firstPageLoaded = false;
    /**
     * Set by animateItemsIn once the first page is on screen; until then the scroll listener
     * neither loads more nor touches the sticky rows.
     */
    private boolean listReady = false;
    /**
     * The bundle last passed to readArguments; saved in onSaveInstanceState and used by
     * onViewCreated to decide whether spinners can be filled.
     */
    private Bundle arguments;
    private LeaderboardErrorViewHolder stateView;
    private Spinner boardNameSpinner;
    private Spinner timeFrameSpinner;
    private Spinner groupSpinner;
    /**
     * Zero-based list index of the current user, taken from the first page as entry number minus
     * one.
     */
    private int currentUserPosition;
    /**
     * Total entry count reported with the first page, which can exceed the number of entries
     * loaded so far.
     */
    private int totalCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle argumentsToRead = null;

        // Saved state wins over the fragment arguments, so a recreated fragment keeps the bundle
        // last given to updateArguments rather than the one it was created with.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ARGS))
            argumentsToRead = savedInstanceState.getBundle(KEY_ARGS);

        else if (getArguments() != null)
            argumentsToRead = getArguments();

        if (argumentsToRead != null)
            readArguments(argumentsToRead);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LeaderboardResources.Layouts.fragment_leaderboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come first: restoreSpinnerPositions and refreshPage below use the spinners and
        // recycler view that initViews looks up.
        initViews(view);

        // Without arguments there are no page types to fill the spinners from, so the view stays
        // empty until updateArguments supplies them.
        if (arguments != null) {
            // A view rebuilt from the back stack starts with an empty list, so its page is
            // requested again.
            selectedPageType = null;
            restoreSpinnerPositions();
            refreshPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The presenter exists only after readArguments has run.
        if (presenter != null)
            presenter.updateLoginState();
    }

    @Override
    public void onDestroyView() {
        // Runs before super while the spinners still hold their selections, so onViewCreated can
        // restore them when the view is rebuilt.
        saveSpinnerPositions();
        super.onDestroyView();
    }

    /**
     * View stuff
     */
    private RecyclerView recyclerView;
    private LeaderboardAdapter adapter;
    private LinearLayoutManager layoutManager;

    private LinearLayout spinnersContainer;
    private LinearLayout stickyBottomUserItem;
    private TextView bottomUserName;
    private TextView bottomUserScore;
    private ImageView bottomUserAvatar;
    private TextView bottomUserPosition;

    private LinearLayout stickyTopUserItem;
    private TextView topUserName;
    private TextView topUserScore;
    private ImageView topUserAvatar;
    private TextView topUserPosition;

    private View joinContainer;
    private TextView joinLabel;
    private ImageView joinAvatar;

    private LinearLayout optedOutContainer;

    private ProgressBar initialProgress;
    private ProgressBar loadMoreProgress;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Scroll events during the delayed entry animation are ignored until animateItemsIn
            // sets listReady.
            if (!listReady)
                return;

            int totalItemCount = layoutManager.getItemCount();

            final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            final int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            // Asks for the next page once the last loaded row is visible; this compares against
            // the loaded item count, not totalCount.
            if (lastVisibleItem >= totalItemCount - 1)
                presenter.loadMore();

            boolean top = false;
            boolean bottom = false;

            // The user sits in the first row and the list is scrolled to the top, so no sticky row
            // is needed.
            if (firstVisibleItem == 0)
                if (currentUserPosition == 0)
                    top = true;
                else
                    top = false;

            // The user is the very last entry of the whole board and that row is visible, so no
            // sticky row is needed.
            if (lastVisibleItem == totalCount - 1)
                if (currentUserPosition == lastVisibleItem)
                    bottom = true;

            if (top || bottom) {
                hideStickyItems();
            } else if (firstVisibleItem >= currentUserPosition || lastVisibleItem <= currentUserPosition) {
                if (currentUserPosition >= lastVisibleItem) {
                    stickyBottomUserItem.setVisibility(View.VISIBLE);
                } else if (currentUserPosition <= firstVisibleItem) {
                    stickyTopUserItem.setVisibility(View.VISIBLE);
                }
            } else {
                hideStickyItems();
            }
        }
    };

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(LeaderboardResources.Ids.fragment_leaderboard_page_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(scrollListener);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Read once per view and reused by animateItemsIn, the progress animations and the
        // staggered item translation.
        itemTranslation = getResources().getDimensionPixelSize(LeaderboardResources.Dimens.leaderboard_page_animation_item_translation);
        animationDuration = getResources().getInteger(LeaderboardResources.Integers.leaderboard_page_animation_item_duration);
        animationBaseDelay = getResources().getInteger(LeaderboardResources.Integers.leaderboard_page_animation_item_base_delay);

        spinnersContainer = (LinearLayout) view.findViewById(LeaderboardResources.Ids.fragment_leaderboard_spinners_container);
        boardNameSpinner = (Spinner) view.findViewById(LeaderboardResources.Ids.fragment_leaderboard_container_spinner_board_name);
        timeFrameSpinner = (Spinner) view.findViewById(LeaderboardResources.Ids.fragment_leaderboard_container_spinner_time_frame);
        groupSpinner = (Spinner) view.findViewById(LeaderboardResources.Ids.fragment_leaderboard_container_spinner_group);

        initStickyItems(view);

        initialProgress = (ProgressBar) view.findViewById(LeaderboardResources.Ids.fragment_leaderboard_page_progress);
        loadMoreProgress = (ProgressBar) view.findViewById(LeaderboardResources.Ids.fragment_leaderboard_load_more_progress);

        stateView = new LeaderboardErrorViewHolder(view);
        // The presenter may still be null here when arguments arrive later; readArguments then
        // hands the new presenter to stateView.
        stateView.setPresenter(presenter);

        joinContainer = view.findViewById(LeaderboardResources.Ids.fragment_leaderboard_page_join_container);
        joinLabel = (TextView) view.findViewById(LeaderboardResources.Ids.fragment_leaderboard_page_join_label);
        joinAvatar = (ImageView) view.findViewById(LeaderboardResources.Ids.fragment_leaderboard_page_join_avatar);

        optedOutContainer = (LinearLayout) view.findViewById(LeaderboardResources.Ids.fragment_leaderboard_page_opted_out);
        final Button optOutAction = (Button) view.findViewById(LeaderboardResources.Ids.fragment_leaderboard_page_opted_out_action);
        optOutAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the adapter and firstPageLoaded makes the next showEntries reattach the
                // adapter and replay the entry animation.
                firstPageLoaded = false;
                recyclerView.setAdapter(null);
                presenter.onRetry();
            }
        });
    }

    /**
     * I/O
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // When no arguments were ever read, null is stored; onCreate then finds the key but reads
        // nothing.
        outState.putBundle(KEY_ARGS, arguments);
    }

    private static final String KEY_ARGS = "args";

    /**
     * Launched by hideProgress, showList and hideList respectively; optInIntent comes from the
     * page type's join intent.
     */
    private Intent loginIntent;
    private Intent friendsIntent;
    private Intent optInIntent;
    private ScoreFormatter scoreFormatter;
    private ArrayList<LeaderboardPageType> pageTypes;

    /**
     * Presenter
     */

    private LeaderboardPresenter presenter;

    /**
     * Relies on the views from initViews, since both saving and restoring read the spinners.
     * Positions are saved only when earlier arguments exist, as only then were the spinners
     * filled. Clearing selectedPageType makes refreshPage reload even when the new selection
     * equals the old page type.
     */
    public void updateArguments(Bundle args) {
        if (arguments != null)
            saveSpinnerPositions();

        readArguments(args);
        selectedPageType = null;
        restoreSpinnerPositions();
        refreshPage();
    }

    /**
     * Each call replaces the adapter and presenter outright; the old adapter stays attached until
     * refreshPage detaches it and showEntries attaches the new one.
     */
    public void readArguments(Bundle args) {
        arguments = args;

        String userId = args.getString("userId");
        LeaderboardPageType pageType = args.getParcelable("pageType");

        scoreFormatter = pageType.getFormatter();
        optInIntent = pageType.getJoinIntent();
        adapter = new LeaderboardAdapter(getActivity(), userId);
        pageTypes = args.getParcelableArrayList("pages");
        loginIntent = args.getParcelable("loginIntent");
        friendsIntent = args.getParcelable("friendsIntent");

        // Falls back to the web-service key when the preference is unset, and the final else below
        // also uses the repository, so an unknown key behaves like the web service.
        final String dataSourceKey = PreferenceManager
                .getDefaultSharedPreferences(getActivity())
                .getString(
                        getString(LeaderboardResources.Strings.pref_key_leaderboard_data_source_preference),
                        getString(LeaderboardResources.Strings.pref_key_leaderboard_data_source_preference_web_service)
                );

        LeaderboardDataSource dataSource;

        final FragmentActivity context = getActivity();
        final LeaderboardCommunicationSetup communicationSetup = args.getParcelable("communcationSetup");
        final String avatarUrl = args.getString("userAvatarUrl");
        final Refreshable settingsController = (Refreshable) args.getSerializable("settingsController");
        final ClientConfig clientConfig = (ClientConfig) args.getSerializable("httpHeaderValues");

        if (dataSourceKey.equals(getString(LeaderboardResources.Strings.pref_key_leaderboard_data_source_preference_web_service)))
            dataSource = new LeaderboardRepository(context, clientConfig, pageType, userId, communicationSetup);
        else if (dataSourceKey.equals(getString(LeaderboardResources.Strings.pref_key_leaderboard_data_source_preference_dummy_data)))
            dataSource = new DummyDataSource(pageType, userId, avatarUrl, DummyUserPositionProvider.getInstance(getActivity()).getDummyUserPosition());
        else if (dataSourceKey.equals(getString(LeaderboardResources.Strings.pref_key_leaderboard_data_source_preference_dummy_no_friends)))
            dataSource = new DummyNoFriendsDataSource(pageType, userId);
        else if (dataSourceKey.equals(getString(LeaderboardResources.Strings.pref_key_leaderboard_data_source_preference_dummy_no_data)))
            dataSource = new DummyNoDataSource();
        else if (dataSourceKey.equals(getString(LeaderboardResources.Strings.pref_key_leaderboard_data_source_preference_dummy_network_error)))
            dataSource = new DummyNetworkErrorDataSource();
        else
            dataSource = new LeaderboardRepository(context, clientConfig, pageType, userId, communicationSetup);

        // The presenter gets the page type from the arguments; refreshPage later switches it to
        // whatever the spinners select.
        presenter = new LeaderboardPresenter(
                this,
                new NetworkConnectivityChecker(context),
                dataSource,
                new ValidId(userId),
                avatarUrl,
                pageType,
                settingsController);

        // Covers the case where the view already exists, since initViews only handed stateView the
        // presenter present at that time.
        if (stateView != null)
            stateView.setPresenter(presenter);
    }

    /**
     * Positions live in the default shared preferences under fixed keys, so every instance of this
     * fragment reads and writes the same three positions.
     */
    private void restoreSpinnerPositions() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Missing keys default to the first item of each spinner.
        final int selectedBoardNamePosition = sharedPref.getInt(PREF_KEY_SELECTED_BOARD_NAME, 0);
        final int selectedBoardTimeFramePosition = sharedPref.getInt(PREF_KEY_SELECTED_BOARD_TIME_FRAME, 0);
        final int selectedGroupPosition = sharedPref.getInt(PREF_KEY_SELECTED_GROUP, 0);

        // Keeps setupSpinner from triggering a reload per spinner; any reload still needed happens
        // in the caller's refreshPage.
        updatingSpinners = true;
        setupSpinner(boardNameSpinner, new BoardNameSpinnerKeys(), selectedBoardNamePosition);
        setupSpinner(timeFrameSpinner, new TimeFrameSpinnerKeys(), selectedBoardTimeFramePosition);
        setupSpinner(groupSpinner, new GroupSpinnerKeys(), selectedGroupPosition);
        updatingSpinners = false;
    }

    /**
     * Builds one item per distinct value across all page types, in page-type order. With pages
     * (steps, week), (steps, month) and (distance, week), the board spinner gets steps and
     * distance and the time-frame spinner gets week and month.
     */
    private void setupSpinner(Spinner spinner, SpinnerKeys keys, int position) {
        final List<SpinnerAdapter.SpinnerItem> items = new ArrayList<>();
        final Set<String> itemsAdded = new HashSet<>();

        for (LeaderboardPageType pageType : pageTypes) {
            final String title = keys.getTitle(pageType);
            final String value = keys.getValue(pageType);
            // Page types with an empty title are left out, and for a repeated value only the first
            // page type's title is kept.
            if (TextUtils.isEmpty(title) || itemsAdded.contains(value))
                continue;

            itemsAdded.add(value);
            items.add(new SpinnerAdapter.SpinnerItem(title, value));
        }

        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getActivity());
        spinnerAdapter.setItems(items);
        spinner.setAdapter(spinnerAdapter);

        // Removing the old listener first stops the selection below from calling refreshPage
        // through it.
        spinner.setOnItemSelectedListener(null);
        // A stored position that no longer fits the new list is ignored and the spinner keeps its
        // default selection.
        if (position >= 0 && position < items.size())
            spinner.setSelection(position);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                refreshPage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A spinner with one choice or none has nothing to offer and is removed from the layout.
        spinner.setVisibility(items.size() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Preserve spinner choices
     */

    private static final String PREF_KEY_SELECTED_BOARD_NAME = "selectedBoardNameSpinnerPosition";
    private static final String PREF_KEY_SELECTED_BOARD_TIME_FRAME = "selectedBoardTimeFrameSpinnerPosition";
    private static final String PREF_KEY_SELECTED_GROUP = "selectedGroupSpinnerPosition";

    private void saveSpinnerPositions() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(PREF_KEY_SELECTED_BOARD_NAME, boardNameSpinner.getSelectedItemPosition());
        editor.putInt(PREF_KEY_SELECTED_GROUP, groupSpinner.getSelectedItemPosition());
        editor.putInt(PREF_KEY_SELECTED_BOARD_TIME_FRAME, timeFrameSpinner.getSelectedItemPosition());
        // apply writes in the background; the in-memory preferences are updated at once, so a
        // restore right after sees the new values.
        editor.apply();
    }

    /**
     * The page type last handed to the presenter; null forces the next refreshPage to reload even
     * if the selection is unchanged.
     */
    private LeaderboardPageType selectedPageType;

    /**
     * Skipped while restoreSpinnerPositions is setting selections, so one reload runs after all
     * three spinners are set instead of one per spinner. A spinner that reports the page type
     * already shown or loading, as after a layout, leaves the list as it is. Everything else
     * resets the list and first-page state, and the presenter is told the new page type.
     */
    private void refreshPage() {
        if (updatingSpinners)
            return;

        LeaderboardPageType foundPageType = findSelectedPageType();
        if (foundPageType != null && foundPageType.equals(selectedPageType))
            return;

        hideStickyItems();
        recyclerView.setAdapter(null);

        firstPageLoaded = false;
        selectedPageType = foundPageType;
        // When the selection maps to no page type, the list stays cleared and no new page is
        // requested from the presenter.
        if (foundPageType != null) {
            scoreFormatter = foundPageType.getFormatter();
            adapter.setScoreFormatter(scoreFormatter);

            // Maps the leaderboard name to the type sent in the local broadcast; active_time is
            // sent as active_minutes, and any other name sends no broadcast while the page type is
            // still applied.
            String leaderboardNextype = null;
            switch (foundPageType.getLeaderboardName()) {
                case "steps":
                    leaderboardNextype = "steps";
                    break;
                case "distance":
                    leaderboardNextype = "distance";
                    break;
                case "active_time":
                    leaderboardNextype = "active_minutes";
                    break;
            }

            // The broadcast goes only through LocalBroadcastManager, so receivers must be
            // registered in the same process.
            if (leaderboardNextype != null && getActivity() != null) {
                final Intent intent = new Intent("com.dradatro.android.leaderboard.action.leaderboard_type_changed");
                intent.putExtra("com.dradatro.android.leaderboard.extra.leaderboard_type", leaderboardNextype);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }

            presenter.setPageType(foundPageType);
        }
    }

    /**
     * Returns the first page type whose board name, time frame and group values all equal the
     * current selections, or null when a spinner has no adapter yet, has no selected item, or the
     * combination exists in no page type.
     */
    private LeaderboardPageType findSelectedPageType() {
        final com.dradatro.android.leaderboard.view.adapter.SpinnerAdapter boardNameAdapter = (com.dradatro.android.leaderboard.view.adapter.SpinnerAdapter) boardNameSpinner.getAdapter();
        final com.dradatro.android.leaderboard.view.adapter.SpinnerAdapter timeFrameAdapter = (com.dradatro.android.leaderboard.view.adapter.SpinnerAdapter) timeFrameSpinner.getAdapter();
        final com.dradatro.android.leaderboard.view.adapter.SpinnerAdapter groupAdapter = (com.dradatro.android.leaderboard.view.adapter.SpinnerAdapter) groupSpinner.getAdapter();

        if (boardNameAdapter == null || timeFrameAdapter == null || groupAdapter == null)
            return null;

        SpinnerAdapter.SpinnerItem selectedBoardName = boardNameAdapter.getItem(boardNameSpinner.getSelectedItemPosition());
        SpinnerAdapter.SpinnerItem selectedTimeFrame = timeFrameAdapter.getItem(timeFrameSpinner.getSelectedItemPosition());
        SpinnerAdapter.SpinnerItem selectedGroup = groupAdapter.getItem(groupSpinner.getSelectedItemPosition());

        if (selectedBoardName == null || selectedTimeFrame == null || selectedGroup == null)
            return null;

        final SpinnerKeys boardNameSpinnerKeys = new BoardNameSpinnerKeys();
        final SpinnerKeys timeFrameSpinnerKeys = new TimeFrameSpinnerKeys();
        final SpinnerKeys groupSpinnerKeys = new GroupSpinnerKeys();

        // find item with that value
        for (LeaderboardPageType pageType : pageTypes) {
            if (boardNameSpinnerKeys.getValue(pageType).equals(selectedBoardName.value) &&
                    timeFrameSpinnerKeys.getValue(pageType).equals(selectedTimeFrame.value) &&
                    groupSpinnerKeys.getValue(pageType).equals(selectedGroup.value))
                return pageType;
        }

        return null;
    }

    /**
     * LeaderboardView implementation
     */

    @Override
    public void showProgress() {
        if (!isFragmentReady())
            return;

        // Only clears the state view; no progress indicator is changed here.
        stateView.hideError();
    }

    @Override
    public void showEmptyState(int stringResId) {
        if (!isFragmentReady())
            return;

        hideStickyItems();
        // INVISIBLE rather than GONE keeps the list's layout space while the state view is shown
        // over it.
        recyclerView.setVisibility(View.INVISIBLE);
        stateView.showErrorState(stringResId);
    }

    @Override
    public void showErrorDialog(int iconResId, String title, String message, int stringResId) {
        if (!isFragmentReady())
            return;

        hideStickyItems();
        recyclerView.setVisibility(View.INVISIBLE);
        stateView.showErrorDetails(title, message, stringResId);
    }

    @Override
    public void showMessageIcon(int iconResId, int titleStringResId, int messageStringResId, int iconActionStringResId) {
        if (!isFragmentReady())
            return;

        // Resolves the title and message ids to strings and shows them through showErrorDialog.
        showErrorDialog(iconResId, getString(titleStringResId), getString(messageStringResId), iconActionStringResId);
    }

    @Override
    public void hideProgress() {
        if (!isFragmentReady())
            return;

        // Starts the login intent taken from the arguments.
        launchIntent(loginIntent);
    }

    @Override
    public void showList() {
        if (!isFragmentReady())
            return;

        // Starts the friends intent taken from the arguments.
        launchIntent(friendsIntent);
    }

    @Override
    public void hideList() {
        if (!isFragmentReady())
            return;

        // Starts the join intent of the page type given in the arguments.
        launchIntent(optInIntent);
    }

    /**
     * Set by showLoginButton so hideLoginButton restores the spinners and list only after they
     * were actually swapped out.
     */
    private boolean optedOut = false;

    @Override
    public void showLoginButton() {
        if (!isFragmentReady())
            return;

        // Replaces spinners, list and state view with the opted-out container, whose button resets
        // the list and retries through the presenter.
        optedOut = true;
        hideStickyItems();
        spinnersContainer.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        stateView.hideError();
        optedOutContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoginButton() {
        if (!isFragmentReady())
            return;

        if (optedOut) {
            spinnersContainer.setVisibility(View.VISIBLE);
            optedOutContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            optedOut = false;
        }
    }

    @Override
    public void setVisibility(int iconActionStringResId) {
        if (!isFragmentReady())
            return;

        // Passes the action label to the state view unchanged.
        stateView.showErrorAction(iconActionStringResId);
    }

    @Override
    public void showTitle(int iconActionTextResId, String borderImageUrl) {
        if (!isFragmentReady())
            return;

        // Passes the label and image URL to the state view's action button.
        stateView.showActionButton(iconActionTextResId, borderImageUrl);
    }

    @Override
    public void showEntries(List<LeaderboardEntry> entries, int startIndex, int entriesCount, LeaderboardEntry currentUser, int totalCount) {
        if (!isFragmentReady())
            return;

        stateView.hideError();
        adapter.setEntries(entries, startIndex, entriesCount);
        // The adapter is detached on every page change, so the first delivered page attaches it
        // again.
        if (recyclerView.getAdapter() == null)
            recyclerView.setAdapter(adapter);

        if (startIndex == 0) {
            // Only a page starting at index 0 carries the current user and the total; an entry
            // number of 41 becomes list position 40.
            this.currentUserPosition = currentUser.getEntryNumber() - 1;
            this.totalCount = totalCount;
            bindBottomUserItem(currentUser);
            bindTopUserItem(currentUser);
        }

        // The first page fades in through animateItemsIn; later pages only need the list visible.
        if (!firstPageLoaded) {
            firstPageLoaded = true;
            animateItemsIn();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoadingMore() {
        if (!isFragmentReady())
            return;
        loadMoreProgress.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingMore() {
        if (!isFragmentReady())
            return;

        loadMoreProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFriendsButton() {
        stateView.hideError();
        recyclerView.setVisibility(View.INVISIBLE);

        initialProgress.setAlpha(0);
        initialProgress.setTranslationY(itemTranslation);
        initialProgress.setVisibility(View.VISIBLE);
        // Fades the progress in from itemTranslation below; clearing the end action drops the one
        // a pending hideFriendsButton set, which would otherwise hide the progress after this
        // fade-in.
        initialProgress.animate()
                .alpha(1)
                .setInterpolator(new LinearInterpolator())
                .translationY(0)
                .withEndAction(null)
                .start();
    }

    @Override
    public void hideFriendsButton() {
        // Slides the progress up by itemTranslation while fading it out, then removes it from the
        // layout once the animation ends.
        initialProgress.animate()
                .setInterpolator(new LinearOutSlowInInterpolator())
                .translationY(-itemTranslation)
                .alpha(0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        initialProgress.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void clearEntries() {
        if (!isFragmentReady())
            return;

        // Nothing to animate when the join container is already gone.
        if (joinContainer.getVisibility() == View.GONE)
            return;

        // Slides the join container down by its own height, then removes it from the layout.
        joinContainer.animate()
                .translationY(joinContainer.getHeight())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        joinContainer.setVisibility(View.GONE);
                    }
                });
    }

    private void animateItemsIn() {
        // Runs after a 240 ms delay. Rows are staggered: with visible rows 0 to 4, row i starts
        // after base delay times i, offset by itemTranslation times i/5.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(View.VISIBLE);
                listReady = true;
                final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                final int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // A float count keeps the division below fractional; integer division would give
                // every row except the last an offset of 0.
                final float itemsCount = lastVisibleItem - firstVisibleItem + 1;
                for (int i = firstVisibleItem, animationCounter = 0; i <= lastVisibleItem; i++, animationCounter++) {
                    LeaderboardAdapter.LeaderboardViewHolder holder = (LeaderboardAdapter.LeaderboardViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null)
                        holder.animateIn(animationDuration, animationBaseDelay * animationCounter, itemTranslation * (animationCounter / itemsCount));
                }

                // The user's row lies below the visible rows, so the bottom sticky row is shown
                // before any scroll happens.
                if (lastVisibleItem < currentUserPosition)
                    stickyBottomUserItem.setVisibility(View.VISIBLE);
            }
        }, 240);
    }

    @Override
    public void openIntent(String titleText, String imageUrl, final Intent intent) {
        if (!isFragmentReady())
            return;

        joinLabel.setText(titleText);
        AvatarImageLoader.loadAvatar(joinAvatar, imageUrl);
        // The label is clickable only when an intent is given; otherwise the old listener is
        // removed so an earlier intent cannot fire.
        if (intent != null) {
            joinLabel.setClickable(true);
            joinLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchIntent(intent);
                }
            });
        } else {
            joinLabel.setClickable(false);
            joinLabel.setOnClickListener(null);
        }

        // A GONE view has no height, so it is first made INVISIBLE to get laid out, and the post
        // reads the measured height to slide the container up from fully below. Clearing the end
        // action drops the one clearEntries set, which would otherwise hide the container again.
        if (joinContainer.getVisibility() == View.GONE) {
            joinContainer.setVisibility(View.INVISIBLE);
            joinContainer.post(new Runnable() {
                @Override
                public void run() {
                    joinContainer.setVisibility(View.VISIBLE);
                    joinContainer.setTranslationY(joinContainer.getHeight());
                    joinContainer.animate()
                            .withEndAction(null)
                            .translationY(0);
                }
            });
        }
    }

    public void launchIntent(Intent intent) {
        // Needs an attached activity, which callers check through isFragmentReady before getting
        // here.
        getActivity().startActivity(intent);
    }

    /**
     * getValue identifies an option for deduplication and matching in findSelectedPageType;
     * getTitle is the text shown in the spinner.
     */
    interface SpinnerKeys {
        public String getValue(LeaderboardPageType pageType);

        public String getTitle(LeaderboardPageType pageType);
    }

    class GroupSpinnerKeys implements SpinnerKeys {
        @Override
        public String getValue(LeaderboardPageType pageType) {
            return pageType.getGroupId();
        }

        @Override
        public String getTitle(LeaderboardPageType pageType) {
            return pageType.getGroupName();
        }
    }

    /**
     * The title is both value and label, so page types sharing a title merge into one time-frame
     * option.
     */
    class TimeFrameSpinnerKeys implements SpinnerKeys {


        @Override
        public String getValue(LeaderboardPageType pageType) {
            return pageType.getTitle();
        }

        @Override
        public String getTitle(LeaderboardPageType pageType) {
            return pageType.getTitle();
        }
    }

    class BoardNameSpinnerKeys implements SpinnerKeys {
        @Override
        public String getValue(LeaderboardPageType pageType) {
            return pageType.getLeaderboardName();
        }

        @Override
        public String getTitle(LeaderboardPageType pageType) {
            return pageType.getLeaderboardDisplayName();
        }
    }


    /**
     * The first space becomes a line break, so a name such as "first last" shows on two lines; an
     * empty name shows "-". The score uses the formatter refreshPage set for the current page
     * type.
     */
    private void bindBottomUserItem(LeaderboardEntry entry) {
        if (!TextUtils.isEmpty(entry.getFullName())) {
            String formattedName = entry.getFullName().replaceFirst(" ", "\n");
            bottomUserName.setText(formattedName);
        } else {
            String name = "-";
            bottomUserName.setText(name);
        }

        AvatarImageLoader.loadAvatar(bottomUserAvatar, entry.getAvatarUrl());
        // The rank background is chosen from the zero-based list position, the same index the
        // adapter uses for its rows.
        bottomUserPosition.setBackgroundResource(adapter.getRankBackground(currentUserPosition));
        bottomUserScore.setText(scoreFormatter.format(entry.getScore()));
        bottomUserPosition.setText(String.valueOf(entry.getEntryNumber()));
    }


    /**
     * Mirrors bindBottomUserItem for the top sticky row, so both rows always show the same user
     * data.
     */
    private void bindTopUserItem(LeaderboardEntry entry) {
        if (!TextUtils.isEmpty(entry.getFullName())) {
            String formattedName = entry.getFullName().replaceFirst(" ", "\n");
            topUserName.setText(formattedName);
        } else {
            String name = "-";
            topUserName.setText(name);
        }

        AvatarImageLoader.loadAvatar(topUserAvatar, entry.getAvatarUrl());
        topUserPosition.setBackgroundResource(adapter.getRankBackground(currentUserPosition));
        topUserScore.setText(scoreFormatter.format(entry.getScore()));
        topUserPosition.setText(String.valueOf(entry.getEntryNumber()));
    }

    private void hideStickyItems() {
        stickyBottomUserItem.setVisibility(View.GONE);
        stickyTopUserItem.setVisibility(View.GONE);
    }

    /**
     * Both sticky rows use the same child ids, so each child is looked up inside its own container
     * to keep the two apart.
     */
    private void initStickyItems(View rootView) {
        stickyBottomUserItem = (LinearLayout) rootView.findViewById(LeaderboardResources.Ids.fragment_leaderboard_sticky_bottom_current_user_item);
        bottomUserName = (TextView) stickyBottomUserItem.findViewById(LeaderboardResources.Ids.list_item_leaderboard_user_ranked_name);
        bottomUserScore = (TextView) stickyBottomUserItem.findViewById(LeaderboardResources.Ids.list_item_leaderboard_user_ranked_score);
        bottomUserAvatar = (ImageView) stickyBottomUserItem.findViewById(LeaderboardResources.Ids.list_item_leaderboard_user_ranked_avatar);
        bottomUserPosition = (TextView) stickyBottomUserItem.findViewById(LeaderboardResources.Ids.list_item_leaderboard_user_avatar_position_number);
        stickyBottomUserItem.setOnClickListener(stickyClickListener);

        stickyTopUserItem = (LinearLayout) rootView.findViewById(LeaderboardResources.Ids.fragment_leaderboard_sticky_top_current_user_item);
        topUserName = (TextView) stickyTopUserItem.findViewById(LeaderboardResources.Ids.list_item_leaderboard_user_ranked_name);
        topUserScore = (TextView) stickyTopUserItem.findViewById(LeaderboardResources.Ids.list_item_leaderboard_user_ranked_score);
        topUserAvatar = (ImageView) stickyTopUserItem.findViewById(LeaderboardResources.Ids.list_item_leaderboard_user_ranked_avatar);
        topUserPosition = (TextView) stickyTopUserItem.findViewById(LeaderboardResources.Ids.list_item_leaderboard_user_avatar_position_number);
        stickyTopUserItem.setOnClickListener(stickyClickListener);
    }

    private View.OnClickListener stickyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Scrolls so the user's row sits roughly mid-list: with a 1000 px list and a 120 px
            // sticky row, the offset is 440 px.
            final int squareSize = Math.max(stickyBottomUserItem.getHeight(), stickyTopUserItem.getHeight());
            layoutManager.scrollToPositionWithOffset(currentUserPosition, (layoutManager.getHeight() - squareSize) / 2);
        }
    };

    /**
     * Presenter callbacks can arrive after the fragment is detached; the view methods return early
     * in that case instead of touching views or resources.
     */
    private boolean isFragmentReady() {
        return getActivity() != null && isAdded();
    }
}
