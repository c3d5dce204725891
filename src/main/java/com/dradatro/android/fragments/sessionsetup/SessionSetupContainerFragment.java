/*
 * Runs the workout session setup flow as a container that swaps child screens in and out, with
 * SessionSetupRootFragment as its root screen. Child screens report the user's choices back
 * through the many callback interfaces. The container then either shows the next child screen, or
 * writes the choice into the root fragment (or into CurrentSessionModel) and calls goToRoot.
 * Premium screens first check a DradatroConfiguration flag and start an upsell activity when the
 * feature is locked. Back stack changes and title updates go to a parent SessionControlFragment
 * when there is one, and root navigation is held back until the fragment is resumed.
 */
package com.dradatro.android.fragments.sessionsetup;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.SettingsActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.fragment.ContainerFragment;
import com.dradatro.android.common.preferences.AppPreferences;
import com.dradatro.android.common.ui.fragments.ExternalChoosePlaylistFragment;
import com.dradatro.android.common.ui.fragments.MusicPlayerDialogFragment;
import com.dradatro.android.common.ui.fragments.PageChangeListener;
import com.dradatro.android.common.util.ActionBarUtils;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.behaviour.BehaviourReporter;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.data.Workout;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.bolt.OpenSessionScreenEvent;
import com.dradatro.android.fragments.StoryRunningOverviewFragment;
import com.dradatro.android.fragments.bolt.IntervalListFragment;
import com.dradatro.android.fragments.bolt.SessionControlFragment;
import com.dradatro.android.fragments.bolt.SportTypeListFragment;
import com.dradatro.android.fragments.bolt.TrainingPlanDayFragment;
import com.dradatro.android.fragments.bolt.TrainingPlanShopOverviewFragment;
import com.dradatro.android.fragments.bolt.TrainingPlanUserOverviewFragment;
import com.dradatro.android.fragments.bolt.TrainingplanOverviewFragment;
import com.dradatro.android.fragments.settings.CadencePreferenceFragment;
import com.dradatro.android.fragments.settings.HeartRatePreferenceFragment;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.RouteData;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.media.albumart.AlbumArtUtil;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.DeviceUtil;
import com.dradatro.android.util.PowerSongNavigation;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.upsell.PremiumFeature;
import com.dradatro.android.util.upsell.UpsellManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Implementing every child screen's callback interface lets each child report to this container
 * without knowing the others. The container is the only place that decides what screen comes next.
 */
public class SessionSetupContainerFragment extends ContainerFragment implements PageChangeListener, IntervalListFragment.Callbacks, SportTypeListFragment.Callbacks, TrainingPlanDayFragment.Callbacks, TrainingPlanUserOverviewFragment.Callbacks, TrainingplanOverviewFragment.Callbacks, SessionSetupGhostRunFragment.GhostRunCallbacks, SessionSetupMusicFragment.Callbacks, SessionSetupRootFragment.SessionSetupCallbacks, SessionSetupRoutesFragment.RouteCallbacks, SessionSetupWorkoutFragment.Callbacks, SessionSetupWorkoutWithGoalFragment.WorkoutGoalCallbacks, SessionSetupWorkoutWithGoalListFragment.WorkoutGoalCallback {
    /**
     * Set by goToRoot when it is called while the fragment is not resumed. onResume consumes it
     * and performs the deferred navigation.
     */
    private boolean rootNavigationPending = false;

    /**
     * SessionSetupRootFragment.class is handed to getBaseFragmentArguments, and
     * getSetupRootFragment later casts rootFragment to that type. The class passed here and that
     * cast must stay in step.
     */
    public static SessionSetupContainerFragment newInstance() {
        SessionSetupContainerFragment fragment = new SessionSetupContainerFragment();
        fragment.setArguments(getBaseFragmentArguments(SessionSetupRootFragment.class));
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Screen views are reported from two paths: here when the fragment starts while already
        // visible, and in setUserVisibleHint when it becomes visible later.
        if (getUserVisibleHint())
            TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "session_setup");
    }

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume has run, so isResumed is true and goToRoot goes straight to
        // super.goToRoot instead of setting the flag again. The flag is cleared afterwards so the
        // navigation replays only once.
        if (this.rootNavigationPending) {
            goToRoot();
            rootNavigationPending = false;
        }
    }

    @Override
    public void goToRoot() {
        // While not resumed the request is only recorded, so no child fragment change is made at
        // that point. onResume replays it.
        if (!isResumed()) {
            rootNavigationPending = true;
        } else
            super.goToRoot();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser)
            TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "session_setup");

        // The root fragment can be null when the hint arrives, so the hint is forwarded only when
        // it exists.
        if(getSetupRootFragment() != null) {
            getSetupRootFragment().setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void showSportTypeSetup() {
        setFragment(SportTypeListFragment.newInstance(2,true));
    }

    @Override
    public void showWorkoutSetup() {
        BehaviourReporter.report(117440547L, getActivity());

        setFragment(SessionSetupWorkoutFragment.newInstance());
    }

    @Override
    public void showMusicSetup() {
        setFragment(SessionSetupMusicFragment.newInstance());
    }

    @Override
    public void showRoutesSetup() {
        // When the routes feature is unlocked the route list opens. Otherwise an upsell activity
        // starts, tagged with the "session_setup" screen, the "routes" item and
        // PremiumFeature.routes.
        if (((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).isRoutesFeatureUnlocked()){
            setFragment(SessionSetupRoutesFragment.newInstance());
        } else {
            startActivity(UpsellManager.getInstance().getProvider().getUpsellIntent(getActivity(), "session_setup", "routes",PremiumFeature.routes));
        }
    }

    @Override
    public void showHeartRateSetup() {
        BehaviourReporter.report(117440548L, getActivity());

        startActivity(SettingsActivity.createIntentForFragment(getActivity(), HeartRatePreferenceFragment.class));
    }

    @Override
    public void showCadenceSetup() {
        BehaviourReporter.report(117441064L, getActivity());

        startActivity(SettingsActivity.createIntentForFragment(getActivity(), CadencePreferenceFragment.class));
    }

    @Override
    public void onSportTypeSelected(int sportType) {
        getSetupRootFragment().selectSportType(sportType);
        goToRoot();
    }

    @Override
    public void onBasicWorkoutClicked() {
        getSetupRootFragment().selectWorkout(WorkoutType.Type.BasicWorkout, null);
        goToRoot();
    }

    @Override
    public void onWorkoutWithGoalClicked() {
        // This only opens the goal-type screen; the actual goal arrives later through
        // onWorkoutGoalSubTypeClicked and onWorkoutGoalSelected.
        setFragment(SessionSetupWorkoutWithGoalFragment.newInstance());
    }

    @Override
    public void onIntervalTrainingClicked() {
        DradatroConfiguration rc = ((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration());
        // Both checks must pass. An interval feature that is available but locked, or unlocked but
        // unavailable, leads to the upsell activity.
        if(rc.isIntervalFeatureAvailable() && rc.isIntervalFeatureUnlocked()) {
            setFragment(IntervalListFragment.newInstance(false));
        } else {
            startActivity(UpsellManager.getInstance().getProvider().getUpsellIntent(getActivity(),"session_setup", "interval_workouts",PremiumFeature.intervalTraining));
        }
    }

    @Override
    public void onTargetPaceClicked() {
        // Pace, speed and the gated goal subtypes all share the single isWorkoutFeatureUnlocked
        // flag. Only the upsell item name and PremiumFeature value differ.
        if(!((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).isWorkoutFeatureUnlocked())
            startActivity(UpsellManager.getInstance().getProvider().getUpsellIntent(getActivity(),"session_setup", "pace_workouts",PremiumFeature.targetPaceWorkout));
        else
            setFragment(SessionSetupWorkoutWithGoalListFragment.newInstance(WorkoutType.SubType.pace));
    }

    @Override
    public void onTargetSpeedClicked() {
        if(!((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).isWorkoutFeatureUnlocked())
            startActivity(UpsellManager.getInstance().getProvider().getUpsellIntent(getActivity(),"session_setup", "target_speed_workout",PremiumFeature.targetSpeedWorkout));
        else
            setFragment(SessionSetupWorkoutWithGoalListFragment.newInstance(WorkoutType.SubType.Speed));
    }

    @Override
    public void onTrainingPlanClicked() {
        AppSettings2 settings = SettingsManager.getGeneralSettings();
        // With exactly one active plan, that plan's overview opens directly using the stored plan
        // id. With any other count, including zero, the general overview opens.
        if (settings.trainingplanActiveCount.get() == 1) {
            setFragment(TrainingPlanUserOverviewFragment.newInstance(settings.trainingplanActive.get(), "Session Setup"));
        } else {
            setFragment(TrainingplanOverviewFragment.newInstance(7));
        }
    }

    @Override
    public void onGhostRunClicked() {
        if(!((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).isGhostRunFeatureUnlocked()) {
            startActivity(UpsellManager.getInstance().getProvider().getUpsellIntent(getActivity(), "session_setup", "ghostrun_workouts",PremiumFeature.ghostRun));
        } else {
            setFragment(SessionSetupGhostRunFragment.newInstance());
        }
    }

    @Override
    public void onWorkoutGoalSubTypeClicked(WorkoutType.SubType subType) {
        // When the workout feature is locked, only distanceTime and calories are upsold. Any other
        // subtype falls through to the list screen even while locked.
        if(!((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).isWorkoutFeatureUnlocked()) {
            if(subType == WorkoutType.SubType.distanceTime) {
                startActivity(UpsellManager.getInstance().getProvider().getUpsellIntent(getActivity(),"session_setup", "distance_duration_goals",PremiumFeature.distanceDurationGoals));
                // The return keeps the locked case from also opening the list screen below.
                return;
            } else if(subType == WorkoutType.SubType.calories) {
                startActivity(UpsellManager.getInstance().getProvider().getUpsellIntent(getActivity(), "session_setup", "calorie_workouts",PremiumFeature.calorieWorkouts));
                return;
            }
        }
        setFragment(SessionSetupWorkoutWithGoalListFragment.newInstance(subType));
    }

    @Override
    public void onWorkoutGoalSelected(WorkoutType.Type workoutType, WorkoutType.SubType subType, String label, double data1, int data2, int resId) {
        // All goal values are passed through unchanged; the root fragment decides how to store and
        // show them.
        getSetupRootFragment().selectWorkoutWithGoal(workoutType, subType, label, data1, data2, resId);
        goToRoot();
    }

    @Override
    public void onRouteChosen(RouteData subRoute) {
        getSetupRootFragment().selectRoute(subRoute);
        goToRoot();
    }

    @Override
    public void onIntervalSelected(Workout interval) {
        // The chosen interval workout object travels with the Interval type, while
        // onBasicWorkoutClicked passes null for it.
        getSetupRootFragment().selectWorkout(WorkoutType.Type.Interval, interval);
        goToRoot();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_session_setup;
    }

    @Override
    public void onPageOffsetChanged(int offset, float positionOffset) {

    }

    @Override
    public void onPageSelected() {

    }

    /**
     * This cast depends on the root class given in newInstance. It returns null before
     * rootFragment is set, which only setUserVisibleHint and setRootEnabled guard against.
     */
    private SessionSetupRootFragment getSetupRootFragment() {
        return (SessionSetupRootFragment) rootFragment;
    }

    private void updateParentSessionControl() {
        // The container may be hosted elsewhere; only a SessionControlFragment parent is told to
        // refresh.
        if (getParentFragment() instanceof SessionControlFragment) {
            ((SessionControlFragment) getParentFragment()).updateState();
        }
    }

    @Override
    public void onBackStackChanged() {
        // After each push or pop of a child screen, the parent's state is updated to match the new
        // top screen.
        super.onBackStackChanged();

        updateParentSessionControl();
    }

    @Override
    public void openStoryRunSelection() {
        // Tablets get a one-column story list; other devices use the default layout from create().
        if (DeviceUtil.isTablet(getActivity())){
            setFragment(StoryRunningOverviewFragment.createWithColumns(1));
        } else {
            setFragment(StoryRunningOverviewFragment.create());
        }
    }

    @Override
    public void openPlaylistSelection() {
        // The playlist picker is shown only when the separate music app package is installed.
        // Otherwise a dialog offers to get that app.
        if (CommonUtils.isPackageInstalled(getActivity(), "com.dradatro.android.music")) {
            ExternalChoosePlaylistFragment fragment = ExternalChoosePlaylistFragment.newInstance();
            fragment.setListener(new ExternalChoosePlaylistFragment.PlaylistSelectionListener() {
                @Override
                public void onNewPlaylistRequested() {
                    // Requesting a new playlist first leaves the picker, then clears the stored
                    // playlist id, name and artwork so no old playlist stays selected.
                    popBackStack();

                    AppPreferences appPreferences = SettingsManager.getSettings();
                    appPreferences.playlistId.set(null);
                    appPreferences.playlistName.set(null);
                    appPreferences.playlistArtworkUri.set(null);
                }

                @Override
                public void onPlaylistSelected(String playlistName, long playlistId) {
                    popBackStack();

                    AppPreferences appPreferences = SettingsManager.getSettings();
                    // The artwork URI is looked up from the playlist id at selection time and
                    // stored next to the id and name.
                    appPreferences.playlistId.set(playlistId);
                    appPreferences.playlistName.set(playlistName);
                    appPreferences.playlistArtworkUri.set(AlbumArtUtil.getAlbumArtUriForPlaylist(getActivity(), playlistId));

                    // After the choice is stored, the session count is reset to 0, an
                    // OpenSessionScreenEvent is posted on the default EventBus, and a control
                    // intent is sent to the music app's service.
                    CurrentSessionModel.getInstance().sessionCount.set(0);
                    EventBus.getDefault().post(new OpenSessionScreenEvent(true, 6));
                    Intent intent = new Intent("com.dradatro.musicplayer.control");
                    // setPackage limits the intent to the music app, so only that package's
                    // service can receive the control action and playlist id.
                    intent.setPackage("com.dradatro.android.music");
                    intent.putExtra("action", 20);
                    intent.putExtra("playlist.id", playlistId);
                    getActivity().startService(intent);
                }
            });
            setFragment(fragment);
        } else {
            // The dialog gets its title, price label, button labels and message from string
            // resources. The first listener opens the music app's store page; the second does
            // nothing.
            MusicPlayerDialogFragment dialog = MusicPlayerDialogFragment.newInstance(getString(R.string.dradatro_music),
                    getString(R.string.free),
                    getString(R.string.download),
                    getString(R.string.cancel),
                    getString(R.string.music_control_get_dradatro_music),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PowerSongNavigation.openMusicAppInStore(getActivity());
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //do nothing
                        }
                    });
            // The dialog is shown through the child fragment manager under the tag
            // "installDialog".
            dialog.show(getChildFragmentManager(), "installDialog");
        }
    }

    @Override
    public void onTrainingDayClicked(int actId) {
        setFragment(TrainingPlanDayFragment.newInstance(actId));
    }

    @Override
    public void onTrainingplanClicked(int trainingplanId, String source) {
        // The overview is always opened with the fixed source label "Session Setup".
        setFragment(TrainingPlanUserOverviewFragment.newInstance(trainingplanId, "Session Setup"));
    }

    @Override
    public void onTrainingplanCategoryClicked(int categoryType) {
        setFragment(TrainingPlanShopOverviewFragment.newInstance(categoryType));
    }

    @Override
    public void onSelectTrainingplanClicked(Workout trainingPlanActivity, double data1, int data2, int data3) {
        // Unlike the other selections, a training plan day is written straight into the shared
        // CurrentSessionModel. It sets sport type 1, the TrainingPlan workout type, the three data
        // values and the activity's name as the workout string.
        CurrentSessionModel m = CurrentSessionModel.getInstance();
        m.setTrainingPlanActivity(trainingPlanActivity);
        m.sportType.set(1);
        m.workoutType.set(WorkoutType.Type.TrainingPlan);
        m.subTypeData1.set(data1);
        m.subTypeData2.set(data2);
        m.subTypeData3.set(data3);
        m.workoutString.set(trainingPlanActivity.name);

        // The root's workout highlight is reset before returning, since the choice was not made
        // through the root fragment's own select methods.
        getSetupRootFragment().resetWorkoutHighlight();
        goToRoot();
    }

    public void setRootEnabled(boolean enabled) {
        if(getSetupRootFragment() != null) {
            // The enabled flag is passed on as the root's animation-pending state. Nothing happens
            // while the root fragment does not exist.
            getSetupRootFragment().setAnimationPending(enabled);
        }
    }

    @Override
    public void onSessionSelected(long sessionId) {
        // The ghost run is set up from the chosen session id through SessionUtils, then the root's
        // workout highlight is reset and the root is shown again.
        SessionUtils.setupGhostRun(getActivity(), (int)sessionId);
        getSetupRootFragment().resetWorkoutHighlight();
        goToRoot();
    }

    @Override
    public void setTitle(int titleResId) {
        // A 0 resource id means no title, so the action bar is left as it is.
        if (titleResId == 0) {
            return;
        }
        // only update action bar title if we are "on top"
        if(this.getParentFragment() instanceof SessionControlFragment && ((SessionControlFragment)this.getParentFragment()).isInSessionSetup()) {
            ActionBarUtils.setTitle((AppCompatActivity) this.getActivity(), titleResId);
        }
    }
}
