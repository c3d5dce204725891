/*
 * Hosts the training-plan screens in a container whose root is the plan overview, swaps in child
 * screens when their callbacks fire, and starts a workout session when a plan day is selected.
 * While its view exists it binds to SyncService and registers a status listener on the binder. The
 * listener shows or hides the activity's sync indicator depending on whether training-plan list or
 * detail sync items are queued. The bound and bindRequested flags track the binding so
 * onDestroyView can release it, either through the connection's disconnect handler or by unbinding
 * directly.
 */
package com.dradatro.android.fragments.bolt;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.fragment.ContainerFragment;
import com.dradatro.android.common.ui.drawer.BackPressListener;
import com.dradatro.android.common.util.ActionBarUtils;
import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanManager;
import com.dradatro.android.data.Workout;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.bolt.OpenSessionScreenEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.service.SyncService;
import com.dradatro.android.service.TrainingPlanSync;

import org.greenrobot.eventbus.EventBus;

public class DrawerTrainingplanFragment extends ContainerFragment implements BackPressListener, TrainingPlanDayFragment.Callbacks, TrainingPlanShopOverviewFragment.Callbacks, TrainingPlanShopPurchaseFragment.Callbacks, TrainingPlanUserOverviewFragment.Callbacks, TrainingplanOverviewFragment.Callbacks {
    /**
     * Set when a non-null binder connects and cleared on disconnect, so it is null whenever no
     * service is attached; the status listener checks this before querying the queue.
     */
    private SyncService.SyncBinder binder;
    /**
     * True only between a successful onServiceConnected and the next disconnect; onDestroyView
     * uses it to choose the path that also unregisters the listener.
     */
    private boolean bound;
    /**
     * The container's view from onCreateView, kept so indicator updates can be posted to it.
     */
    private View root;
    private SyncService.SyncStatusListener syncStatusListener;
    private ServiceConnection mConnection;
    /**
     * True from the bindService call until an unbind, so onDestroyView can unbind a connection
     * that never connected without calling unbindService a second time.
     */
    private boolean bindRequested;

    /**
     * Carries the queued state computed by the listener; run rechecks the activity because a
     * posted runnable can execute after the fragment has detached.
     */
    class SyncIndicatorUpdater implements Runnable {
        final boolean exists;

        SyncIndicatorUpdater(boolean exists) {
            this.exists = exists;
        }

        @Override
        public void run() {
            if (DrawerTrainingplanFragment.this.getActivity() == null) {
                return;
            }
            if (this.exists) {
                ((NavigatorActivity) DrawerTrainingplanFragment.this.getActivity()).showSyncIndicator();
            } else {
                ((NavigatorActivity) DrawerTrainingplanFragment.this.getActivity()).hideSyncIndicator();
            }
        }
    }

    /**
     * Called by the service whenever its sync queue status changes, while registered on the
     * binder.
     */
    class TrainingPlanSyncStatusListener implements SyncService.SyncStatusListener {
        TrainingPlanSyncStatusListener() {
        }

        @Override
        public void onSyncStatusChanged() {
            // Skips the update when the fragment is detached, the activity is finishing, the view
            // is gone or the binder was cleared.
            if (DrawerTrainingplanFragment.this.getActivity() != null && !DrawerTrainingplanFragment.this.getActivity().isFinishing() && DrawerTrainingplanFragment.this.root != null && DrawerTrainingplanFragment.this.binder != null) {
                // Only these two training-plan item types count: if just a
                // CategorizedTrainingPlanListSyncItem is queued, exists is true and the indicator
                // is shown; other queued item types leave it hidden.
                boolean exists = DrawerTrainingplanFragment.this.binder.isQueued(TrainingPlanSync.CategorizedTrainingPlanListSyncItem.class) || DrawerTrainingplanFragment.this.binder.isQueued(TrainingPlanSync.TrainingPlanDetailsSyncItem.class);
                // Posting to the root view runs the indicator change on the view's UI thread,
                // whichever thread reported the change.
                DrawerTrainingplanFragment.this.root.post(new SyncIndicatorUpdater(exists));
            }
        }
    }

    class SyncServiceConnection implements ServiceConnection {
        SyncServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A null binder is treated as a failed connection and leaves the fragment unbound.
            if (service != null) {
                DrawerTrainingplanFragment.this.binder = (SyncService.SyncBinder) service;
                // Status updates only start once the service is connected, so the indicator is not
                // updated before this point.
                DrawerTrainingplanFragment.this.binder.registerListener(DrawerTrainingplanFragment.this.syncStatusListener);
                DrawerTrainingplanFragment.this.bound = true;
                return;
            }
            DrawerTrainingplanFragment.this.bound = false;
            DrawerTrainingplanFragment.this.binder = null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // This is also called directly from onDestroyView with a null name, so it unbinds the
            // service itself. The binder is null here if none was delivered.
            if (DrawerTrainingplanFragment.this.getActivity() != null) {
                ((NavigatorActivity) DrawerTrainingplanFragment.this.getActivity()).hideSyncIndicator();
                // Unbinding here means the bound path in onDestroyView needs no separate
                // unbindService call.
                DrawerTrainingplanFragment.this.getActivity().unbindService(DrawerTrainingplanFragment.this.mConnection);
                DrawerTrainingplanFragment.this.bindRequested = false;
            }
            DrawerTrainingplanFragment.this.bound = false;
            // A null binder means no listener was registered, so there is nothing to unregister.
            if (DrawerTrainingplanFragment.this.binder != null) {
                DrawerTrainingplanFragment.this.binder.unregisterListener(DrawerTrainingplanFragment.this.syncStatusListener);
            }
            DrawerTrainingplanFragment.this.binder = null;
        }
    }

    public DrawerTrainingplanFragment() {
        // Both objects are created once per instance so the same listener is registered and
        // unregistered and the same connection is bound and unbound.
        this.syncStatusListener = new TrainingPlanSyncStatusListener();
        this.mConnection = new SyncServiceConnection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected receives the action bar home item.
        setHasOptionsMenu(true);
    }

    @Override
    public TrainingplanOverviewFragment instantiateRootFragment() {
        return TrainingplanOverviewFragment.newInstance();
    }

    @Override
    public void onTrainingplanClicked(int trainingplanId, String trainingplanName) {
        setFragment(TrainingPlanUserOverviewFragment.newInstance(trainingplanId, trainingplanName));
    }

    @Override
    public void onTrainingplanCategoryClicked(int categoryId) {
        setFragment(TrainingPlanShopOverviewFragment.newInstance(categoryId));
    }

    @Override
    public void onTrainingPlanClickedInShop(int planReference) {
        // The shop passes only a reference, so the plan is resolved through TrainingPlanManager
        // before opening the purchase screen.
        setFragment(TrainingPlanShopPurchaseFragment.newInstance(TrainingPlanManager.getInstance(getActivity()).getPlanByReference(planReference)));
    }

    @Override
    public void onTrainingDayClicked(int dayId) {
        setFragment(TrainingPlanDayFragment.newInstance(dayId));
    }

    @Override
    public void onSelectTrainingplanClicked(Workout workout, double level, int planId, int trainDayId) {
        // Fills the shared CurrentSessionModel before posting the event, so the session screen
        // finds the plan workout, level, plan id and day id when it opens.
        CurrentSessionModel model = CurrentSessionModel.getInstance();
        model.setTrainingPlanActivity(workout);
        model.sportType.set(Integer.valueOf(1));
        model.workoutType.set(WorkoutType.Type.TrainingPlan);
        model.subTypeData1.set(Double.valueOf(level));
        model.subTypeData2.set(Integer.valueOf(planId));
        model.subTypeData3.set(Integer.valueOf(trainDayId));
        model.workoutString.set(workout.name);
        EventBus.getDefault().post(new OpenSessionScreenEvent(true, 4));
    }

    @Override
    public void onBackStackChanged() {
        super.onBackStackChanged();
        NavigatorActivity activity = (NavigatorActivity) getActivity();
        if (!activity.isFinishing()) {
            Fragment fragment = getCurrentFragment();
            // The overview is the root screen and gets the drawer indicator; any deeper screen
            // gets a back arrow, and nothing changes while no fragment is current.
            boolean isHome = fragment instanceof TrainingplanOverviewFragment;
            if (fragment != null) {
                if (isHome) {
                    ActionBarUtils.showDrawerIndicator(activity);
                } else {
                    ActionBarUtils.showBackArrow(activity);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home item acts as back, popping the container's stack.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.root = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, this.root);
        // Binding here pairs with the release in onDestroyView; the connection callbacks arrive
        // later.
        getActivity().bindService(new Intent(getActivity(), SyncService.class), this.mConnection, 1);
        this.bindRequested = true;
        return this.root;
    }

    @Override
    public void onDestroyView() {
        // Connected case: the disconnect handler hides the indicator, unbinds and unregisters the
        // listener in one place.
        if (this.bound) {
            this.mConnection.onServiceDisconnected(null);
        } else if (this.bindRequested) {
            getActivity().unbindService(this.mConnection);
            this.bindRequested = false;
        }
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onPurchaseVerifiedAndSynced(int planId) {
        // The target screen is created up front and opened only after returning to the root.
        TrainingPlanUserOverviewFragment fragment = TrainingPlanUserOverviewFragment.newInstance(planId, true);
        goToRoot();
        // The handler posts to the looper of the thread calling this method; each runnable
        // rechecks that the fragment is added and the activity alive, since it may run after the
        // user has left.
        Handler handler = new Handler();
        // open the plan overview one second after returning to the root
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (DrawerTrainingplanFragment.this.isAdded() && DrawerTrainingplanFragment.this.getActivity() != null && !DrawerTrainingplanFragment.this.getActivity().isFinishing()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (DrawerTrainingplanFragment.this.isAdded() && DrawerTrainingplanFragment.this.getActivity() != null && !DrawerTrainingplanFragment.this.getActivity().isFinishing()) {
                                DrawerTrainingplanFragment.this.setFragment(fragment);
                            }
                        }
                    }, 1000);
                }
            }
        });
    }
}
