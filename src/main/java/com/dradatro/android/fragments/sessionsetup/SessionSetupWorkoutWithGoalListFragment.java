/*
 * Lists the saved goal workouts of one goal sub type and lets the user start one, delete a custom
 * one, or create a new one through a picker dialog. The sub type travels as an enum ordinal in the
 * fragment arguments and is decoded in onCreate, so instances must come from newInstance, and
 * onCreate must run before the view is built. loadWorkouts reads the matching workouts from the
 * content provider, updateWorkoutList wraps them in a new GoalWorkoutAdapter, and every add or
 * delete calls updateWorkoutList again. Picking a workout, by tap or context menu, goes through
 * useWorkout, which turns its stored data into a target and a value for the hosting callback.
 */
package com.dradatro.android.fragments.sessionsetup;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.adapter.GoalWorkoutAdapter;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.fragment.BaseFragment;
import com.dradatro.android.common.fragment.TitleListener;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.data.WorkoutType.SubType;
import com.dradatro.android.data.WorkoutType.Type;
import com.dradatro.android.fragments.CaloriesPickerDialog;
import com.dradatro.android.fragments.DistanceDurationPickerDialog;
import com.dradatro.android.fragments.DistancePickerDialog;
import com.dradatro.android.fragments.MessageDialogFragment;
import com.dradatro.android.fragments.PaceDialogFragment;
import com.dradatro.android.fragments.SessionDurationDialogFragment;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.UpsellConfig;

import java.util.LinkedList;
import java.util.List;

public class SessionSetupWorkoutWithGoalListFragment extends BaseFragment<SessionSetupWorkoutWithGoalListFragment.WorkoutGoalCallback> implements OnItemClickListener, MessageDialogFragment.MessageDialogListener
{
    /**
     * Arguments key for the sub type ordinal, written by newInstance and read by both onCreate and
     * getTitleResId.
     */
    private static String subTypeKey = "workoutSubType";

    @Bind(R.id.fragment_session_setup_workout_with_goal_list)
    public ListView listView;
    /**
     * Holds the long-pressed row between onCreateContextMenu, which sets it, and
     * onContextItemSelected, which acts on it.
     */
    private WorkoutType selectedWorkout;
    private SubType subType;
    private GoalWorkoutAdapter workoutAdapter;
    /**
     * Created in onCreate, so the dialogs' ResultReceivers run onReceiveResult on the thread that
     * created the fragment and may touch the list view directly.
     */
    private Handler handler;
    private View rootView;

    public interface WorkoutGoalCallback extends TitleListener
    {
        /**
         * useWorkout fills name with the dialog name, target with the target, value with the value and
         * workoutId with the workout's database id.
         */
        void onWorkoutGoalSelected(WorkoutType.Type type, SubType subType, String name, double target, int value, int workoutId);
    }

    public SessionSetupWorkoutWithGoalListFragment()
    {

    }

    public static SessionSetupWorkoutWithGoalListFragment newInstance(SubType workoutSubType)
    {
        SessionSetupWorkoutWithGoalListFragment f = new SessionSetupWorkoutWithGoalListFragment();
        Bundle args = new Bundle();
        // Only the ordinal is stored, so the order of the SubType constants must match between
        // writing here and decoding in onCreate.
        args.putInt(subTypeKey, workoutSubType.ordinal());
        f.setArguments(args);
        return f;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Needs the arguments from newInstance; without them getArguments() returns null and this
        // line throws.
        subType = SubType.values()[getArguments().getInt(subTypeKey)];
        handler = new Handler();
    }

    public void onStart()
    {
        super.onStart();
        String screenname = null;
        // Maps the sub type to the screen name reported on every start, so returning to this
        // screen counts as a new view.
        switch (subType)
        {
        case calories:
            screenname = "workout_list_calories";
            break;
        case distance:
            screenname = "workout_list_distance";
            break;
        case distanceTime:
            screenname = "workout_list_distance_and_duration";
            break;
        case pace:
            screenname = "workout_list_pace";
            break;
        case time:
            screenname = "workout_list_duration";
            break;
        case Speed:
            screenname = "workout_list_speed";
            break;
        }
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), screenname);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_workout_with_goal_detail, container, false);
        // Must precede updateWorkoutList, which calls setAdapter on listView; before binding the
        // field is still null.
        ButterKnife.bind(this, rootView);
        updateWorkoutList();
        listView.setOnItemClickListener(this);
        // Enables the long-press menu built in onCreateContextMenu for the rows of this list.
        registerForContextMenu(listView);
        return rootView;
    }

    public void onDestroyView()
    {
        // Clears listView, so nothing may touch the list after the view is destroyed until
        // onCreateView binds it again.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    public void updateWorkoutList()
    {
        CurrentSessionModel currentSi = CurrentSessionModel.getInstance();
        // A fresh adapter is built on every call, so the list always shows the current database
        // contents after an add or delete, along with the session duration held by
        // CurrentSessionModel.
        workoutAdapter = new GoalWorkoutAdapter(getActivity(), currentSi.sessionDuration.get().intValue(), loadWorkouts(subType), subType);
        listView.setAdapter(workoutAdapter);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
    {
        switch (v.getId())
        {
        case R.id.fragment_session_setup_workout_with_goal_list:
            AdapterContextMenuInfo info = (AdapterContextMenuInfo)menuInfo;
            // info.position indexes the adapter, which is the same list the user pressed on.
            selectedWorkout = workoutAdapter .getItem(info.position);
            if (!this.selectedWorkout.isDefaultWorkout())
            {
                // Only custom workouts can be deleted. Item id 1 means delete and id 0 means use,
                // matching onContextItemSelected, and the order argument lists delete above use.
                menu.add(0, 1, 0, R.string.delete_workout);
            }
            menu.add(0, 0, 1, R.string.use_this_workout);
            break;
        }
    }

    public boolean onContextItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        // Returning true marks the click as handled, so it is not passed on to other fragments.
        case 0:
            useWorkout(selectedWorkout);

            return true;
        case 1:
            deleteWorkout(selectedWorkout);

            return true;
        }
        return super.onContextItemSelected(item);
    }

    private void useWorkout(WorkoutType workoutType)
    {
        String name = workoutType.getStringForDialog(getActivity());
        // Default target for metric pace, where the value is scaled to 1000 metres below.
        float target = 1000.0f;
        int value;
        if (subType == SubType.pace)
        {
            if (UserSettings2.getInstance().isMetricUnitSystem())
            {
                float dist = workoutType.getSubTypeData1();
                // Rescales the stored time to a 1000 metre distance and rounds up. With data1 =
                // 500 and data2 = 150000, this gives ceil(150000 × 1000 / 500) = 300000, and a
                // workout saved by createPaceDialog with data1 = 1000 keeps its data2 unchanged.
                value = (int) Math.ceil(workoutType.getSubTypeData2() * 1000.0f / dist);
            }
            else
            {
                // For non-metric pace, the target comes from UpsellConfig.scaleFactor and the
                // stored value is passed on without scaling.
                target = UpsellConfig.scaleFactor;
                value = workoutType.getSubTypeData2();
            }
        }
        else
        {
            // Every other sub type passes its two stored fields through unchanged as target and
            // value.
            target = workoutType.getSubTypeData1();
            value = workoutType.getSubTypeData2();
        }
        getCallbacks().onWorkoutGoalSelected(WorkoutType.Type.WorkoutWithGoal, subType, name, target, value, workoutType.getDbId());
    }

    private void deleteWorkout(WorkoutType workoutType)
    {
        // Deletes by database id and then rebuilds the list so the removed row disappears.
        ContentProviderDataManager.getInstance(getActivity()).deleteWorkoutType(workoutType.getDbId());
        updateWorkoutList();
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_workout_with_goal_detail, menu);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_workout_with_goal_detail_add)
        {
            // Each sub type opens its own picker, and every picker saves a new custom workout and
            // refreshes the list. Speed has no picker, so that choice adds nothing.
            switch (subType)
            {
            case pace:
                createPaceDialog();
                break;
            case distanceTime:
                createDistanceTimeDialog();
                break;
            case time:
                createTimeDialog();
                break;
            case distance:
                createDistanceDialog();
                break;

            case calories:
                createCaloriesDialog();
                break;
            case Speed:
                break;
            }
        }
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "custom_workout");
        return super.onOptionsItemSelected(item);
    }

    private void createCaloriesDialog()
    {
        CaloriesPickerDialog.newInstance(new ResultReceiver(handler)
        {
            protected void onReceiveResult(int resultCode, Bundle resultData)
            {
                // The key check makes the receiver do nothing when the dialog returns no calories,
                // for example when it is cancelled.
                if (resultData != null && resultData.containsKey("calories"))
                {
                    int value = resultData.getInt("calories");
                    WorkoutType type = new WorkoutType();
                    type.setWorkoutType(Type.WorkoutWithGoal);
                    type.setSubType(SubType.calories);
                    type.setDefaultWorkout(false);
                    // The unit flag is saved with every custom workout because loadWorkouts
                    // filters some sub types by it.
                    type.setMetric(UserSettings2.getInstance().isMetricUnitSystem());
                    type.setSubTypeData1(value);
                    ContentProviderDataManager.getInstance(getActivity()).addWorkoutType(type);
                    updateWorkoutList();
                }
                super.onReceiveResult(resultCode, resultData);
            }
        }, 200).show(getFragmentManager(), "caloriesDialog");
    }

    private void createDistanceDialog()
    {
        DistancePickerDialog.newInstance(new ResultReceiver(handler)
        {
            protected void onReceiveResult(int resultCode, Bundle resultData)
            {
                super.onReceiveResult(resultCode, resultData);
                if (resultData != null && resultData.containsKey("distance"))
                {
                    float distance = resultData.getFloat("distance");
                    WorkoutType type = new WorkoutType();
                    type.setWorkoutType(Type.WorkoutWithGoal);
                    type.setSubType(SubType.distance);
                    type.setDefaultWorkout(false);
                    type.setMetric(UserSettings2.getInstance().isMetricUnitSystem());
                    // The distance is stored in data1, and only the unit system that was active
                    // when it was created will list it again.
                    type.setSubTypeData1(distance);

                    ContentProviderDataManager.getInstance(getActivity()).addWorkoutType(type);
                    updateWorkoutList();
                }
            }
        }, 5, 0, 500).show(getFragmentManager(), "distanceDialog");
    }

    private void createDistanceTimeDialog()
    {
        DistanceDurationPickerDialog.newInstance(new ResultReceiver(handler)
        {
            protected void onReceiveResult(int resultCode, Bundle resultData)
            {
                super.onReceiveResult(resultCode, resultData);
                // Both values must be present, otherwise nothing is saved. The distance goes into
                // data1 and the duration into data2, and useWorkout passes them on as target and
                // value.
                if (resultData != null && resultData.containsKey("duration") && resultData.containsKey("distance"))
                {
                    float distance = resultData.getFloat("distance");
                    int duration = resultData.getInt("duration");
                    WorkoutType type = new WorkoutType();
                    type.setWorkoutType(Type.WorkoutWithGoal);
                    type.setSubType(SubType.distanceTime);
                    type.setDefaultWorkout(false);
                    type.setMetric(UserSettings2.getInstance().isMetricUnitSystem());
                    type.setSubTypeData1(distance);
                    type.setSubTypeData2(duration);
                    ContentProviderDataManager.getInstance(getActivity()).addWorkoutType(type);
                    updateWorkoutList();
                }
            }

        }, 5, 0, 0, 40, 0).show(getFragmentManager(), "distanceDialog");
    }

    private void createTimeDialog()
    {
        SessionDurationDialogFragment.newInstance(new ResultReceiver(handler)
        {
            protected void onReceiveResult(int resultCode, Bundle resultData)
            {
                super.onReceiveResult(resultCode, resultData);
                if (resultData != null && resultData.containsKey("duration"))
                {
                    // The duration is read as a long and stored in data1. loadWorkouts lists time
                    // workouts whatever the unit system.
                    long duration = resultData.getLong("duration");
                    WorkoutType type = new WorkoutType();
                    type.setWorkoutType(Type.WorkoutWithGoal);
                    type.setSubType(SubType.time);
                    type.setDefaultWorkout(false);
                    type.setMetric(UserSettings2.getInstance().isMetricUnitSystem());
                    type.setSubTypeData1(duration);
                    ContentProviderDataManager.getInstance(getActivity()).addWorkoutType(type);
                    updateWorkoutList();
                }
            }
        }, 0, 40, 0).show(getFragmentManager(), "distanceDialog");
    }

    private void createPaceDialog()
    {
        PaceDialogFragment paceDialog = PaceDialogFragment.newInstance(5);
        paceDialog.show(getFragmentManager(), "paceDialog");
        // The listener is attached after show, which only schedules the dialog, so it is in place
        // before the user can choose. This listener is the only path that saves a pace workout.
        paceDialog.setListener(new PaceDialogFragment.PaceListener()
        {
            public void onPaceSelected(int paceSeconds)
            {
                WorkoutType type = new WorkoutType();
                type.setWorkoutType(Type.WorkoutWithGoal);
                type.setSubType(SubType.pace);
                type.setDefaultWorkout(false);
                boolean use_metric = UserSettings2.getInstance().isMetricUnitSystem();
                type.setMetric(use_metric);
                // one kilometre, or one mile in metres
                type.setSubTypeData1(use_metric ? 1000 : (int) (1000 * 1.6093440006146922));
                // The pace is stored as seconds × 1000, so 300 seconds is saved as 300000. With a
                // metric data1 of 1000, useWorkout later returns the same 300000.
                type.setSubTypeData2(paceSeconds * 1000);
                ContentProviderDataManager.getInstance(getActivity()).addWorkoutType(type);
                updateWorkoutList();
            }
        });
    }

    private List<WorkoutType> loadWorkouts(SubType subType)
    {
        List<WorkoutType> ret = new LinkedList<WorkoutType>();
        DradatroConfiguration conf = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        List<Integer> sessionIds = null;
        String sessionIdSelection = null;
        // Time and calories workouts are selected by sub type code alone, while the other sub
        // types must also match the current unit system, stored as 1 or 0.
        if (subType == SubType.time || subType == SubType.calories)
        {
            sessionIdSelection = "(+workoutSubType=" + subType.getCode() + ")";
        }
        else
        {
            boolean isMetric = UserSettings2.getInstance().isMetricUnitSystem();
            sessionIdSelection = "(workoutSubType=" + subType.getCode() + " and isMetric=" + (isMetric ? 1 : 0) + ")";
        }
        String appTypeSelection = " and appType = " + conf.getAppType();
        // The first query is limited to this app's type. For a metric distance list the selection
        // reads "(workoutSubType=c and isMetric=1) and appType = a".
        sessionIds = ContentProviderDataManager.getInstance(getActivity()).getSessionIdsByShoe(sessionIdSelection + appTypeSelection);
        //no workouts for this app type -> fall back to the ones without an app type
        if (sessionIds != null && (sessionIds.isEmpty()))
        {
            // The fallback runs only when the first query returned an empty list. A null result
            // skips it and leads to an empty list.
            sessionIds = ContentProviderDataManager.getInstance(getActivity()).getSessionIdsByShoe(sessionIdSelection + " and appType is null ");
        }

        if (sessionIds != null && !sessionIds.isEmpty())
        {
            for (Integer sessionId : sessionIds)
            {
                // Each id is resolved to a full WorkoutType, and ids that resolve to nothing are
                // left out instead of failing.
                WorkoutType sessionToAdd = ContentProviderDataManager.getInstance(getActivity()).getWorkoutTypeByCode(sessionId);
                if (sessionToAdd == null)
                {
                    continue;
                }
                ret.add(sessionToAdd);
            }
        }
        // May be empty, in which case the adapter simply shows no rows.
        return ret;
    }

    @Override
    public int getTitleResId()
    {
        int s = 0;

        // Decodes the arguments directly instead of using the subType field, so the title does not
        // depend on the state that onCreate sets up.
        switch (SubType.values()[getArguments().getInt(subTypeKey)])
        {
        case Speed:
            s = R.string.speed_goal_desc;
            break;
        case pace:
            s = R.string.target_pace;
            break;
        case calories:
            s = R.string.calories_goal_desc;
            break;
        case time:
            s = R.string.time_goal_desc;
            break;
        case distance:
            s = R.string.distance_goal_desc;
            break;

        case distanceTime:
            s = R.string.distance_time_goal_desc;
            break;
        // Any sub type not listed above falls back to the generic goal workout title.
        default:
            s = R.string.goal_workout;
            break;
        }
        return s;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The adapter exists only after onCreateView, so a click that arrives before then is
        // ignored.
        if(workoutAdapter!=null) {
            WorkoutType workoutType = workoutAdapter.getItem(position);
            useWorkout(workoutType);
        }
    }

    @Override
    public void onPositiveButtonClick(int fromActivity)
    {

    }

    @Override
    public void onNegativeButtonClick(int fromActivity)
    {

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Paired with disableElevation in onPause, so the elevation applies only while the
        // fragment is in the foreground.
        enableElevation();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        disableElevation();
    }
}
