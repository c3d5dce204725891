/*
 * Supplies the pages and tab icons of the workout screen's view pager from a list of tab
 * descriptors. snapshotItemIds rebuilds that list from the session model, the project
 * configuration, the device and the music tab event. Tabs are considered in a fixed order with
 * fixed ids 0 to 6. Any tab whose fragment class resolves to null is left out, so positions shift
 * while ids stay the same. Pages are created by instantiating the tab's fragment class, and each
 * class's hash code is its item id. The rebuild and every read of the list lock the same list.
 */
package com.dradatro.android.adapter.bolt;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.view.PagerSlidingTabStrip;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.bolt.music.ChangeMusicTabIconEvent;
import com.dradatro.android.fragments.bolt.IndoorPagerFragment;
import com.dradatro.android.fragments.bolt.MusicControlFragment;
import com.dradatro.android.fragments.bolt.SessionMapOverlayFragment;
import com.dradatro.android.fragments.bolt.SessionPaceTableFragment;
import com.dradatro.android.fragments.bolt.SessionQuickTogglesFragment;
import com.dradatro.android.fragments.bolt.SessionWorkoutDistanceDurationFragment;
import com.dradatro.android.fragments.bolt.SessionWorkoutGhostRunFragment;
import com.dradatro.android.fragments.bolt.SessionWorkoutGoalFragment;
import com.dradatro.android.fragments.bolt.SessionWorkoutIntervalFragment;
import com.dradatro.android.fragments.bolt.SessionWorkoutTargetPaceFragment;
import com.dradatro.android.fragments.bolt.SessionWorkoutTargetSpeedFragment;
import com.dradatro.android.fragments.bolt.SessionWorkoutTrainingplanFragment;
import com.dradatro.android.fragments.bolt.StoryRunningControlFragment;
import com.dradatro.android.fragments.bolt.WeatherPagerFragment;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.musiccontrols.MusicPlayerFragment;
import com.dradatro.android.ui.pager.FragmentItemAdapter;
import com.dradatro.android.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Pager adapter for the workout view.
 */
public class WorkoutPagerAdapter extends FragmentItemAdapter implements PagerSlidingTabStrip.TabIconProvider {

    /**
     * Describes a tab without creating it. tabId is the fixed tab number used by findTabPosition
     * and getFragmentForTab, fragmentClass is what getItem instantiates, and iconResId is the tab
     * icon.
     */
    private static class TabDescriptor {
        private int tabId;
        private Class<? extends Fragment> fragmentClass;
        private int iconResId;

        TabDescriptor(int tabId, Class<? extends Fragment> fragmentClass, int iconResId) {
            this.tabId = tabId;
            this.fragmentClass = fragmentClass;
            this.iconResId = iconResId;
        }
    }

    private final Context context;
    private final CurrentSessionModel sessionModel = CurrentSessionModel.getInstance();

    private final List<TabDescriptor> tabs = new ArrayList<>(10);

    public WorkoutPagerAdapter(final Context context, final FragmentManager fm, ViewPager tabPager) {
        super(fm, tabPager);
        this.context = context;

        // The tab list has to exist before the pager asks for a count, so it is filled here in the
        // constructor.
        snapshotItemIds();
    }

    /**
     * When one of the items changes, call this method to let the adapter determine a new list of tabs.
     * You have to call this in order for the adapter the update the contents of the view pager.
     */
    public void snapshotItemIds() {
        // Clearing and refilling happen under one lock, so getCount, getItem and the other readers
        // see either the old list or the complete new one.
        synchronized (this.tabs) {

            tabs.clear();
            // Each getter returns null when its tab does not apply, and addTab skips that tab.
            // Example: an outdoor, non-recording session on a phone has no indoor tab, so the map
            // tab sits at position 1 while its id stays 2.
            addTab(0, getMusicFragmentClass(), getMusicTabIconResId());
            addTab(1, getIndoorTabClass(), R.drawable.ic_tab_pencil);
            addTab(2, getMapTabClass(), R.drawable.ic_tab_map);
            addTab(3, getWeatherTabClass(), R.drawable.ic_sun);
            addTab(4, getWorkoutTabClass(), getWorkoutIconResId());
            addTab(5, getPaceTableTabClass(), R.drawable.ic_tab_pace_table);
            addTab(6, getQuickTogglesTabClass(), R.drawable.ic_tab_tiles_large);

        }

        this.notifyDataSetChanged();
    }

    /**
     * Maps a fixed tab id to its current position, or returns -1 when that tab was skipped in the
     * last snapshot.
     */
    public int findTabPosition(int tabId) {
        synchronized (tabs) {
            for (int position = 0; position < tabs.size(); position++) {
                if (tabs.get(position).tabId == tabId) {
                    return position;
                }
            }

            return -1;
        }
    }

    /**
     * Returns null when the tab is absent. Otherwise it takes the item id at the tab's current
     * position and asks the base adapter for the fragment kept under that id.
     */
    public Fragment getFragmentForTab(int tabId) {
        int tabPosition = findTabPosition(tabId);
        if (tabPosition == -1) {
            return null;
        }

        long itemId = getItemId(tabPosition);
        return getFragmentForItemId(itemId);
    }

    @Override
    public int getCount() {
        synchronized (tabs) {
            return tabs.size();
        }
    }

    @Override
    public Fragment getItem(int position) {
        synchronized (tabs) {
            try {
                // Uses the class's public no-argument constructor; if instantiation fails for any
                // reason, this page's fragment is null.
                return tabs.get(position).fragmentClass.newInstance();
            } catch (Exception e) {
                return null;
            }
        }
    }

    @Override
    public int getPageIconResId(int position) {
        synchronized (tabs) {
            return tabs.get(position).iconResId;
        }
    }

    /**
     * Picks the workout tab icon from the session's workout type. Ghost runs within goal workouts
     * get their own icon, and other types fall back to the app icon.
     */
    private int getWorkoutIconResId() {
        final WorkoutType.Type workoutType = sessionModel.workoutType.get();

        switch (workoutType) {
            case WorkoutWithGoal: {
                if (sessionModel.workoutSubType.get() == WorkoutType.SubType.GhostRun) {
                    return R.drawable.ic_muscle;
                }
                else {

                    return R.drawable.ic_tab_workout_goal;
                }
            }
            case Interval:
                return R.drawable.ic_tab_workout_interval_training;
            case TrainingPlan:
                return R.drawable.ic_tab_workout_training_plan;
            default:
                return R.drawable.ic_dradatro_icon;
        }
    }

    private int getMusicTabIconResId() {
        final EventBus eventBus = EventBus.getDefault();
        // A sticky event keeps the last posted value, so the icon follows the latest
        // ChangeMusicTabIconEvent even if it was posted before this snapshot; with no such event,
        // the default music icon is used.
        final ChangeMusicTabIconEvent changeEvent = eventBus.getStickyEvent(ChangeMusicTabIconEvent.class);
        if (changeEvent != null && changeEvent.showGooglePlayMusicIcon()) {
            return R.drawable.ic_gpm_music_note;
        }

        return R.drawable.ic_tab_music;
    }

    @Override
    public int getUnselectedTabColor() {
        return ContextCompat.getColor(context, R.color.dashboard_tile_label);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Tabs show icons only, so every title is empty.
        return "";
    }

    @Override
    public int getSelectedTabColor() {
        return ContextCompat.getColor(context, R.color.primary_light);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        if (object instanceof StoryRunningControlFragment) {
            // Stop any running seek of the story running controls when they become the primary page.
            StoryRunningControlFragment controlFragment = (StoryRunningControlFragment) object;
            if (controlFragment.getForwardSeek() != null) {
                controlFragment.getForwardSeek().stopSeek();
            }

            if (controlFragment.getRewindSeek() != null) {
                controlFragment.getRewindSeek().stopSeek();
            }
        }
    }

    @Override
    public long getItemIdAt(int position) {
        synchronized (tabs) {
            // Item ids come from the fragment class, so a tab keeps its id when other tabs appear
            // or disappear; two tabs with the same class would get the same id.
            return tabs.get(position).fragmentClass.hashCode();
        }
    }

    @Nullable
    private Class<? extends Fragment> getMusicFragmentClass() {
        if (shouldShowStoryRunning()) {
            return StoryRunningControlFragment.class;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Old music controls for Android < 4.4
            return MusicControlFragment.class;
        }

        return MusicPlayerFragment.class;
    }

    /**
     * A null class means the tab does not apply and nothing is added, so the list only holds tabs
     * that have a class to instantiate.
     */
    private void addTab(int tabId, Class<? extends Fragment> fragmentClass, int iconResId) {
        if (fragmentClass == null) {
            return;
        }

        tabs.add(new TabDescriptor(tabId, fragmentClass, iconResId));
    }

    private boolean shouldShowStoryRunning() {
        return sessionModel.hasSessionData()
                && !sessionModel.isCompleted.get();
    }

    /**
     * Maps workout type and subtype to the workout page. The goal subtypes distance, time and
     * calories share one goal page, unlisted subtypes fall to the interval page, and types other
     * than goal, interval and training plan get no workout tab.
     */
    private Class<? extends Fragment> getWorkoutTabClass() {
        final WorkoutType.Type workoutType = sessionModel.workoutType.get();
        final WorkoutType.SubType workoutSubType = sessionModel.workoutSubType.get();

        switch (workoutType) {
            case WorkoutWithGoal: {
                switch (workoutSubType) {
                    case distanceTime:
                        return SessionWorkoutDistanceDurationFragment.class;
                    case Speed:
                        return SessionWorkoutTargetSpeedFragment.class;
                    case pace:
                        return SessionWorkoutTargetPaceFragment.class;
                    case distance:
                    case time:
                    case calories:
                        return SessionWorkoutGoalFragment.class;
                    case GhostRun:
                        return SessionWorkoutGhostRunFragment.class;
                    default:
                        return SessionWorkoutIntervalFragment.class;
                }
            }
            case Interval: {
                return SessionWorkoutIntervalFragment.class;
            }
            case TrainingPlan: {
                return SessionWorkoutTrainingplanFragment.class;
            }
            default: {
                return null;
            }

        }
    }

    @Nullable
    private Class<IndoorPagerFragment> getIndoorTabClass() {
        // The indoor page exists only for indoor sports.
        if (sessionModel.isIndoorSport()) {
            return IndoorPagerFragment.class;
        }

        return null;
    }

    @Nullable
    private Class<WeatherPagerFragment> getWeatherTabClass() {
        final DradatroConfiguration config = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();

        // Weather is shown only for app types 1 and 2 of the project configuration.
        if (config.getAppType() == 2 ||
                config.getAppType() == 1) {

            return WeatherPagerFragment.class;
        }

        return null;
    }

    /**
     * The map tab is shown on phones and, in portrait orientation, on tablets.
     * It's never shown on large tablets.
     */
    @Nullable
    private Class<SessionMapOverlayFragment> getMapTabClass() {
        // Evaluated from the current orientation each time snapshotItemIds runs. Example: a
        // regular tablet gives false in landscape and true in portrait, while a device that is
        // neither tablet nor large tablet always gives true.
        final boolean shouldShowTab = !(DeviceUtil.isLargeTablet(context)
                || (DeviceUtil.isTablet(context)
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));

        if (shouldShowTab) {
            return SessionMapOverlayFragment.class;
        }

        return null;
    }

    @Nullable
    private Class<SessionQuickTogglesFragment> getQuickTogglesTabClass() {
        // Quick toggles, like the pace table below, are added only while the session model reports
        // recording.
        if (sessionModel.isRecording()) {
            return SessionQuickTogglesFragment.class;
        }

        return null;
    }

    @Nullable
    private Class<SessionPaceTableFragment> getPaceTableTabClass() {
        if (sessionModel.isRecording()) {
            return SessionPaceTableFragment.class;
        }

        return null;
    }
}
