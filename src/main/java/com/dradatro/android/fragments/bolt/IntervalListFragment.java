/*
 * Shows the interval workouts from the training-plan content provider in a list and lets the user
 * pick, use, edit, delete or add one. A CursorLoader started in onActivityCreated queries the
 * workout table. onLoadFinished turns its cursor into Workout objects for the
 * WorkoutIntervalAdapter built in onCreateView. A tap hands the workout to the host through
 * Callbacks. A long press opens a context menu that records selectedWorkout, which the edit, use
 * and delete-confirmation paths then read. The openedInDrawer argument picks the layout and
 * whether the menu offers "use" or "edit", and the adapter's expanded rows survive recreation
 * through the saved state.
 */
package com.dradatro.android.fragments.bolt;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.activities.IntervalDetailActivity;
import com.dradatro.android.activities.SettingsActivity;
import com.dradatro.android.activities.SettingsIntervalZoneBordersPreferenceFragment;
import com.dradatro.android.adapter.WorkoutIntervalAdapter;
import com.dradatro.android.common.fragment.BaseFragment;
import com.dradatro.android.common.fragment.TitleListener;
import com.dradatro.android.common.ui.drawer.BackPressListener;
import com.dradatro.android.common.ui.view.FloatingActionButton;
import com.dradatro.android.common.util.tracking.TrackingProvider;
import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanFacade;
import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanManager;
import com.dradatro.android.data.Workout;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.bolt.OpenSessionScreenEvent;
import com.dradatro.android.fragments.MessageDialogFragment;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Set as the delete dialog's target fragment, so that dialog's button clicks arrive in the
 * MessageDialogListener methods below.
 */
public class IntervalListFragment extends BaseFragment<IntervalListFragment.Callbacks> implements LoaderManager.LoaderCallbacks<Cursor>, BackPressListener, MessageDialogFragment.MessageDialogListener {

    /**
     * Argument key read in onCreate. If the key or the whole arguments bundle is missing,
     * openedInDrawer keeps its default of true.
     */
    private static String EXTRA_OPEN_IN_DRAWER = "openInDrawer";
    private static String EXTRA_INTERVALS_TO_DELETE = "deleteIntervals";
    private static final String EXTRA_SELECTED_WORKOUT = "selectedWorkout";

    /**
     * Chooses between the drawer layout and the session-setup layout. It also decides whether the
     * context menu offers "use this workout" (true) or "edit this workout" (false).
     */
    private boolean openedInDrawer = true;

    @Nullable
    @Bind(R.id.fragment_interval_list_floating_action_button)
    FloatingActionButton fabAddInterval;

    private View root;

    private WorkoutIntervalAdapter adapter;

    @Bind(R.id.fragment_interval_list_list)
    ListView list;

    /**
     * Workout under the most recently long-pressed row. It is set in onCreateContextMenu and read
     * by onContextItemSelected and onPositiveButtonClick. Its id is kept in the saved state and
     * resolved again in onLoadFinished.
     */
    private Workout selectedWorkout;

    private int selectedWorkoutId;

    private static final int MENU_ITEM_EDIT = 0;
    private static final int MENU_ITEM_DELETE = 1;
    private static final int MENU_ITEM_USE = 2;

    /**
     * Used for both the edit and add flows; onActivityResult only forwards to super, so the result
     * is not inspected here.
     */
    private static final int REQUEST_CODE_INTERVAL_DETAILS = 1241;

    public IntervalListFragment() {
    }

    /**
     * Passes the flag through arguments so it survives fragment recreation, unlike a field set
     * directly.
     */
    public static IntervalListFragment newInstance(boolean openIntervalListInDrawer) {
        IntervalListFragment fragment = new IntervalListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_OPEN_IN_DRAWER, openIntervalListInDrawer);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            openedInDrawer = getArguments().getBoolean(EXTRA_OPEN_IN_DRAWER, true);
        }

        if (savedInstanceState != null) {
            selectedWorkoutId = savedInstanceState.getInt(EXTRA_SELECTED_WORKOUT, 0);
        }

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Drawer mode uses fragment_interval_list; otherwise the session-setup variant is
        // inflated.
        root = inflater.inflate(openedInDrawer ?
                R.layout.fragment_interval_list :
                R.layout.fragment_session_setup_interval_list, container, false);
        ButterKnife.bind(this, root);

        Workout trainingPlanWorkout = CurrentSessionModel.getInstance().trainingPlanWorkout.get();
        // The workout already chosen in the shared session model is handed to the adapter, or 0
        // when none is set.
        int selectedWorkout = (trainingPlanWorkout != null) ? trainingPlanWorkout.id : 0;
        adapter = new WorkoutIntervalAdapter(getActivity(), selectedWorkout);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                useWorkout(position);
            }
        });

        // Needed so that a long press on a row calls onCreateContextMenu.
        registerForContextMenu(list);
        // Must run after the adapter exists, because restoring writes the saved expanded positions
        // into it.
        restoreInstanceState(savedInstanceState);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        TrackingProvider.getTracker().trackScreenView(getActivity(), "interval_training_overview");
    }

    @Override
    public void onResume() {
        super.onResume();
        enableElevation();
    }

    @Override
    public void onPause() {
        super.onPause();
        disableElevation();
    }

    @Nullable
    @OnClick(R.id.fragment_interval_list_floating_action_button)
    public void onAddIntervalClicked() {
        addWorkoutInterval();
    }


    private void useWorkout(int position) {
        // The position is resolved through the adapter, so it matches the order of the last list
        // passed to setWorkouts.
        Workout workout = adapter.getWorkout(position);
        getCallbacks().onIntervalSelected(workout);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Only the list gets a menu, and menuInfo is cast to AdapterContextMenuInfo only in that
        // case.
        if (v.getId() == R.id.fragment_interval_list_list) {

            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            selectedWorkout = adapter.getWorkout(info.position);

            menu.setHeaderTitle(selectedWorkout.name);

            // Default workouts never get a delete entry, so the delete path only ever sees
            // user-created workouts.
            if (!selectedWorkout.isDefault)
                menu.add(Menu.NONE, MENU_ITEM_DELETE, Menu.NONE, R.string.delete_workout);

            // Delete is added with order Menu.NONE (0) and the other item with order 1, so delete
            // is listed first.
            if (openedInDrawer)
                menu.add(Menu.NONE, MENU_ITEM_USE, 1, R.string.use_this_workout);
            else
                menu.add(Menu.NONE, MENU_ITEM_EDIT, 1, R.string.edit_this_workout);

        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ITEM_EDIT:
                Intent intent = new Intent(getActivity(), IntervalDetailActivity.class);
                intent.putExtra("workoutId", selectedWorkout.id);
                // Default workouts are opened in the detail screen as not editable.
                intent.putExtra("editableWorkout", !selectedWorkout.isDefault);
                startActivityForResult(intent, REQUEST_CODE_INTERVAL_DETAILS);
                return true;

            case MENU_ITEM_DELETE:
                // The answer comes back through onPositiveButtonClick or onNegativeButtonClick,
                // because this fragment is set as the target on the next line.
                MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(1,
                        getString(R.string.delete_workout), getString(R.string.confirm_workout_delete), getString(R.string.delete_workout),
                        getString(android.R.string.cancel), true);
                messageDialogFragment.setTargetFragment(this, 0);
                messageDialogFragment.show(getFragmentManager(), "dialog");
                return true;

            case MENU_ITEM_USE:
                // "Use" writes the workout, the interval type, its id and its name into the shared
                // session model. It then posts an event so another screen can open the session
                // view.
                CurrentSessionModel currentSessionModel = CurrentSessionModel.getInstance();
                currentSessionModel.trainingPlanWorkout.set(selectedWorkout);
                currentSessionModel.workoutType.set(WorkoutType.Type.Interval);
                currentSessionModel.subTypeData2.set(selectedWorkout.id);
                currentSessionModel.workoutString.set(selectedWorkout.name);
                EventBus.getDefault().post(new OpenSessionScreenEvent(true, 4));
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with id 1 after recreation instead of querying
        // again.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT;
        // Only rows whose deleted_at is 0 and whose workout_type equals the bound argument "6" are
        // returned. A null sort order leaves the row order to the provider.
        String WHERE_CONDITION = "workout_type = ? AND deleted_at = 0 ";
        String[] selectionArgs = new String[]{
                String.valueOf(6)};
        return new CursorLoader(getActivity(), uri, TrainingPlanFacade.WorkoutTable.columns, WHERE_CONDITION, selectionArgs, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each delivered cursor fully replaces the adapter's list.
        List<Workout> workouts = TrainingPlanManager.getInstance(getActivity()).readWorkouts(data);
        adapter.setWorkouts(workouts);
        if (selectedWorkout == null && selectedWorkoutId != 0) {
            for (Workout workout : workouts) {
                if (workout.id == selectedWorkoutId) {
                    selectedWorkout = workout;
                    break;
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onPositiveButtonClick(int requestCode) {
        // Deletes whatever selectedWorkout points to when the dialog is confirmed, then asks the
        // adapter to redraw.
        if (selectedWorkout == null)
            return;
        TrainingPlanManager.getInstance(getActivity()).deleteWorkout(selectedWorkout);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNegativeButtonClick(int requestCode) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_intervals, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is not consumed here; the result of super is always returned, even after
        // starting the settings screen.
        if (item.getItemId() == R.id.menu_intervals_edit_settings)
            startActivity(SettingsActivity.createIntentForFragment(getActivity(), SettingsIntervalZoneBordersPreferenceFragment.class));

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void addWorkoutInterval() {
        // No workoutId extra is passed, unlike the edit path.
        Intent intent = new Intent(getActivity(), IntervalDetailActivity.class);
        startActivityForResult(intent, REQUEST_CODE_INTERVAL_DETAILS);
    }

    @Override
    public void onDestroyView() {
        // A rotation skips this, so expanded rows are carried over through onSaveInstanceState.
        // Any other teardown deletes every workout the adapter reports as expanded.
        if (!getActivity().isChangingConfigurations()) {
            for (Workout workout : adapter.getExpandedWorkouts())
                TrainingPlanManager.getInstance(getActivity()).deleteWorkout(workout);
        }
        // Unbinding comes after the adapter loop; after this the list and fab fields are null.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied into an ArrayList because Bundle.putIntegerArrayList only accepts that type.
        outState.putIntegerArrayList(EXTRA_INTERVALS_TO_DELETE, new ArrayList<Integer>(adapter.getExpandedPositions()));
        if (selectedWorkout != null)
            selectedWorkoutId = selectedWorkout.id;
        outState.putInt(EXTRA_SELECTED_WORKOUT, selectedWorkoutId);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        // The bundle is null on first creation. The key can also be absent, so either case leaves
        // the adapter's expansion state untouched.
        if (savedInstanceState == null) {

            return;
        }

        if (!savedInstanceState.containsKey(EXTRA_INTERVALS_TO_DELETE)) {

            return;
        }

        adapter.setExpandedPositions(savedInstanceState.getIntegerArrayList(EXTRA_INTERVALS_TO_DELETE));
    }

    /**
     * The host must implement this to receive tapped workouts and, through TitleListener, the
     * title from getTitleResId.
     */
    public interface Callbacks extends TitleListener {
        void onIntervalSelected(Workout workout);
    }

    @Override
    public int getTitleResId() {
        return R.string.drawer_interval_training;
    }

    @Override
    public boolean onBackPressed() {
        // Always false, so this fragment never consumes a back press.
        return false;
    }

}
