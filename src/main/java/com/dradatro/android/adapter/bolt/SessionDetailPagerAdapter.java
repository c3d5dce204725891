/*
 * Supplies the fragments and tab icons for a session detail view pager from one ordered list of
 * tab entries, which every position-based method reads. The constructor always adds the map and
 * info tabs first. Then, depending on its flags, it adds the graph and pace table pair, the
 * gradient tab, and the cadence and heart rate tabs. Later add, remove and update calls edit that
 * same list. Some of them call notifyDataSetChanged themselves, while the update methods only
 * report through their return value whether the list changed. Each page gets the current session
 * id as a fragment argument when the pager asks for it.
 */
package com.dradatro.android.adapter.bolt;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.view.PagerSlidingTabStrip;
import com.dradatro.android.fragments.SessionDetailGradientFragment;
import com.dradatro.android.fragments.bolt.GoProFragment;
import com.dradatro.android.fragments.bolt.SessionDetailAdditionalInfoFragment;
import com.dradatro.android.fragments.bolt.SessionDetailCadenceRateFragment;
import com.dradatro.android.fragments.bolt.SessionDetailGraphsFragment;
import com.dradatro.android.fragments.bolt.SessionDetailHeartrateFragment;
import com.dradatro.android.fragments.bolt.SessionDetailMainFragment;
import com.dradatro.android.fragments.bolt.SessionDetailPaceTableFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.upsell.PremiumFeature;

import java.util.ArrayList;
import java.util.List;

public class SessionDetailPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabIconProvider {

    private final Context context;
    /**
     * Written into every page's arguments as "sessionId" in getItem; it stays zero until
     * setSessionId is called.
     */
    private int sessionId;
    /**
     * Guards addGraphTabs so the graph and pace table entries are inserted only once, until
     * removeGraphTabs clears it.
     */
    private boolean graphTabsAdded;
    List<TabEntry> tabs = new ArrayList<>();    // holds all adapter tabs: fragments and page icons

    //optional tabs, present in this.tabs when not null
    private TabEntry heartRateTab;
    private TabEntry cadenceTab;
    private TabEntry gradientTab;
    /**
     * paceTableTab and graphTab are kept so removeGraphTabs can remove exactly these entries;
     * TabEntry does not override equals, so list removal matches by identity.
     */
    private TabEntry paceTableTab;
    private TabEntry graphTab;

    //states
    private Boolean lastHeartRateTabState = null;
    /**
     * Null means no update has run yet, so the first call to updateHeartRateTab or
     * updateCadenceTab always applies, whatever its argument.
     */
    private Boolean lastCadenceTabState;

    public SessionDetailPagerAdapter(Context context, FragmentManager fm, boolean hasMandatoryData, boolean isHrmRecording,
                                     boolean showTrackingData, boolean showCadence, boolean showGradientTab) {
        super(fm);
        // Only the application context is kept, and it is used just for resource colors, so the
        // adapter does not hold on to an activity.
        this.context = context.getApplicationContext();
        tabs.add(new TabEntry(new SessionDetailMainFragment(), R.drawable.ic_tab_map));
        tabs.add(new TabEntry(new SessionDetailAdditionalInfoFragment(), R.drawable.ic_tab_picture));
        // Graph, gradient and cadence tabs are only considered when hasMandatoryData is false,
        // while the heart rate tab is considered in every case. The order of these calls sets the
        // tab order; for example, graph and pace table land at positions 2 and 3, right after map
        // and info.
        if (!hasMandatoryData) {
            if (showTrackingData) addGraphTabs();
            if (showGradientTab) addGradientTab();
            updateCadenceTab(showCadence);
        }
        updateHeartRateTab(isHrmRecording);
        // When hasMandatoryData is false, the call above has already stored the same cadence
        // state, so this call returns false and leaves the tabs as they are.
        if (!hasMandatoryData) updateCadenceTab(showCadence);
    }

    /**
     * When show differs from the last applied value, this rebuilds the heart rate tab and returns
     * true; otherwise it returns false and changes nothing. The old entry is removed and any new
     * one is appended at the end. If the feature is unlocked, the chart tab exists only when show
     * is true. If it is locked, show is ignored and a GoPro tab appears only when the BLE
     * premium-tab setting is on. The pager is not notified here.
     */
    public boolean updateHeartRateTab(final boolean show) {
        if (lastHeartRateTabState == null || show != lastHeartRateTabState) {
            boolean featureUnlocked = ((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).isHeartRateFeatureUnlocked();
            boolean showPremiumFeatureTab = SettingsManager.getBleSettings().showPremiumTab.get().booleanValue();
            Fragment fragment;
            if (heartRateTab != null) {
                tabs.remove(heartRateTab);
            }
            if (featureUnlocked) {
                fragment = show ? new SessionDetailHeartrateFragment() : null;
                heartRateTab = fragment != null ? new TabEntry(fragment, R.drawable.ic_tab_heartrate_chart) : null;
            } else heartRateTab = showPremiumFeatureTab ? new TabEntry(GoProFragment.newInstance(false, false, true, true, PremiumFeature.hrMeasurement, "session_detail_heartrate", PremiumFeature.hrMeasurement), R.drawable.ic_tab_heartrate_chart) : null;
            if (heartRateTab != null) {
                tabs.add(heartRateTab);
            }
            // Stored even when no tab was added, so repeating the same show value does nothing.
            lastHeartRateTabState = show;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Follows the same flow as updateHeartRateTab for the cadence tab, using the sensor settings'
     * premium-tab flag. It has one extra gate: when the configuration says cadence is unavailable,
     * it returns false and leaves the tabs and the stored state untouched.
     */
    public boolean updateCadenceTab(final boolean show) {
        DradatroConfiguration config = (DradatroConfiguration)ApplicationStatus.getInstance().
                getProjectConfiguration();
        if ((lastCadenceTabState == null || show != lastCadenceTabState) && config.isCadenceFeatureAvailable()) {
            boolean cadenceUnlocked = config.isCadenceFeatureUnlocked();
            boolean showPremiumFeatureTab = SettingsManager.getSensorSettings().showPremiumTab.get().booleanValue();
            Fragment fragment;
            if (cadenceTab != null) {
                tabs.remove(cadenceTab);
            }
            if (cadenceUnlocked) {
                fragment = show ? new SessionDetailCadenceRateFragment() : null;
                cadenceTab = fragment != null ? new TabEntry(fragment, R.drawable.ic_values_cadence) : null;
            } else cadenceTab = showPremiumFeatureTab ? new TabEntry(GoProFragment.newInstance(false, false, true, PremiumFeature.cadence, "session_detail_heartrate", PremiumFeature.cadence), R.drawable.ic_values_cadence) : null;
            if (cadenceTab != null) {
                tabs.add(cadenceTab);
            }
            lastCadenceTabState = show;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces any existing gradient tab. If the feature is unavailable, the old entry is removed
     * and none is added. The new entry goes just before the heart rate tab, otherwise before the
     * cadence tab, otherwise at the end. Example: with map, info, graph, pace, heart rate, the
     * heart rate index is 4, so gradient goes in at 4 and heart rate moves to 5.
     */
    public void addGradientTab() {
        DradatroConfiguration config = (DradatroConfiguration) ApplicationStatus.getInstance().
                getProjectConfiguration();
        boolean gradientFeatureUnlocked = config.isGradientFeatureUnlocked();
        if (gradientTab != null) tabs.remove(gradientTab);
        if (config.isGradientFeatureAvailable()) {
            Fragment fragment;
            if (gradientFeatureUnlocked) {
                fragment = new SessionDetailGradientFragment();
                gradientTab = new TabEntry(fragment, R.drawable.ic_grade);
            } else {
                gradientTab = new TabEntry(GoProFragment.newInstance(false, false, true, PremiumFeature.gradient, "session_detail_heartrate", PremiumFeature.gradient), R.drawable.ic_grade);
            }
            // insert into correct place in tabs when heart rate or cadence tab exists
            int indexOfHeartRate = tabs.indexOf(heartRateTab);
            int indexOfCadence = tabs.indexOf(cadenceTab);
            // indexOf gives -1 for a null or absent entry, and the > 0 test also passes over index
            // 0, which holds the map tab. Only the two insert branches notify the pager; the
            // append branch does not.
            if (indexOfHeartRate > 0) {
                tabs.add(indexOfHeartRate, gradientTab);
                notifyDataSetChanged();
            } else if (indexOfCadence > 0) {
                tabs.add(indexOfCadence, gradientTab);
                notifyDataSetChanged();
            } else {   //just add
                tabs.add(gradientTab);
            }
        }
    }

    /**
     * Removes the entry but keeps the field set and does not notify. A later addGradientTab
     * removes it again first, and removing an absent entry leaves the list unchanged.
     */
    public void removeGradientTab() {
        if (gradientTab != null) tabs.remove(gradientTab);
    }

    /**
     * Inserts the graphs tab at position 2 and the pace table at 3, or at the end when the list is
     * shorter. With only map and info present, size 2 sends graph to 2, then size 3 sends pace
     * table to 3. Returns false if the tabs were already added, and does not notify the pager.
     */
    public boolean addGraphTabs() {
        if (!graphTabsAdded) {
            graphTab = new TabEntry(new SessionDetailGraphsFragment(), R.drawable.ic_tab_charting);
            paceTableTab = new TabEntry(new SessionDetailPaceTableFragment(), R.drawable.ic_tab_pace_table);
            tabs.add(2 >= tabs.size() ? tabs.size() : 2, graphTab);
            tabs.add(3 >= tabs.size() ? tabs.size() : 3, paceTableTab);
            graphTabsAdded = true;
            return true;
        }
        return false;
    }

    public void removeGraphTabs() {
        if (graphTabsAdded && graphTab != null && paceTableTab != null) {
            tabs.remove(graphTab);
            tabs.remove(paceTableTab);
            graphTabsAdded = false;
            // Notifying makes the pager recheck its pages, and getItemPosition then reports
            // POSITION_NONE for the two removed fragments.
            notifyDataSetChanged();
        }
    }

    /**
     * Notifying makes the pager recheck its pages, but FragmentPagerAdapter only calls getItem for
     * pages that have no fragment yet, so pages already created keep the id they were given.
     */
    public void setSessionId(int id) {
        this.sessionId = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public int getPageIconResId(int position) {
        return tabs.get(position).iconResId;
    }

    @Override
    public int getUnselectedTabColor() {
        return context.getResources().getColor(R.color.viewpager_icon_unselected);
    }

    /**
     * Returns the stored fragment rather than a new one, first creating its arguments bundle if it
     * has none, then writing the current session id into it.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment ret = tabs.get(position).fragment;
        Bundle args = ret.getArguments();
        if (args == null) {
            args = new Bundle();
            ret.setArguments(args);
        }
        args.putInt("sessionId", sessionId);
        return ret;
    }

    @Override
    public int getSelectedTabColor() {
        return context.getResources().getColor(R.color.white);
    }

    /**
     * Compares by identity against the stored fragments. After a tab edit and
     * notifyDataSetChanged, the pager moves each page to its new index and drops pages whose entry
     * was removed.
     */
    @Override
    public int getItemPosition(Object object) {
        for (int i = 0; i < tabs.size(); i++) {
            if (object == tabs.get(i).fragment) return i;
        }
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the tab's icon, so tabs with the same fragment class still get their own
        // id, and a recreated screen finds its restored fragments under the same ids.
        return tabs.get(position).iconResId;
    }

    /**
     * Pairs a page fragment, created up front, with its tab icon resource; the icon also serves as
     * the page's item id in getItemId.
     */
    class TabEntry {
        Fragment fragment;
        int iconResId;

        TabEntry(Fragment f, int icon) {
            this.fragment = f;
            this.iconResId = icon;
        }
    }
}
