/*
 * Shows one history session's details as tabbed pages. A session selection from EventBus stores
 * the new sessionId and starts LoadModelTask. The task loads the detail model and its splits,
 * heart rate and gradient data off the main thread. Back on the main thread it installs the model
 * and builds a DetailPagerAdapter whose tabs depend on that model and the configuration. Page
 * fragments read the model back through getSessionDetailViewModel. Once a scroll settles, the
 * visible page fragment is told it was selected.
 */
package com.dradatro.android.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Views;

import com.actionbarsherlock.app.SherlockFragment;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.fragments.base.DradatroPagerFragment;
import com.dradatro.android.common.ui.view.PagerSlidingTabStrip;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.ui.HistorySessionSelectedEvent;
import com.dradatro.android.fragments.base.DradatroFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.SessionDetailProvider;
import com.dradatro.android.util.SplitCalculator;
import com.dradatro.android.viewmodel.HistoryViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Random;

public class TabletSessionDetailFragment extends SherlockFragment implements ViewPager.OnPageChangeListener, SessionDetailProvider {
    protected PagerSlidingTabStrip tabStrip;
    protected ViewPager viewPager;
    private DetailPagerAdapter pagerAdapter;
    /**
     * -1 means no session is loaded or pending, so any selected session id differs from it and
     * starts a load.
     */
    private int sessionId = -1;
    private HistoryViewModel.SessionDetailViewModel sessionDetailViewModel;
    private ViewGroup rootView;

    public static TabletSessionDetailFragment newInstance() {
        return new TabletSessionDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = (ViewGroup) inflater.inflate(R.layout.fragment_tablet_session_detail, container, false);
        // Fills viewPager and tabStrip through the generated injector; both must be bound before
        // the pager limit below is set.
        Views.inject(this, this.rootView);
        // The adapter builds at most five tabs, so this keeps every page fragment alive instead of
        // recreating pages while the user swipes.
        this.viewPager.setOffscreenPageLimit(5);
        return this.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky registration delivers the last posted selection right away, so a session chosen
        // while the fragment was stopped is still loaded here.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the split table from the activity and drops the context given in onPostExecute,
        // so the model kept in this fragment no longer references the destroyed views.
        resetSplitTable();
        if (this.sessionDetailViewModel != null) {
            this.sessionDetailViewModel.setContext(null);
        }
    }

    public void onEventMainThread(HistorySessionSelectedEvent event) {
        // Repeated selection of the shown session is ignored. Any other id discards the current
        // pages and split table before the new load, so old content is not shown under the new
        // selection.
        if (event.sessionId != this.sessionId) {
            this.sessionId = event.sessionId;
            this.viewPager.setAdapter(null);
            resetSplitTable();
            // Earlier tasks may still be running; their results are dropped in onPostExecute
            // because their loadSessionId no longer matches.
            new LoadModelTask().execute(new Void[0]);
        }
    }

    private void resetSplitTable() {
        if (this.sessionDetailViewModel != null) {
            this.sessionDetailViewModel.splitTableViewModel.reset();
            this.sessionDetailViewModel.splitTableViewModel.setActivity(null);
        }
    }

    @Override
    public final HistoryViewModel.SessionDetailViewModel getSessionDetailViewModel() {
        return this.sessionDetailViewModel;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 0 is ViewPager's idle state, so this acts only after a swipe or tab change has fully
        // settled.
        if (state == 0) {
            // Finds the page by the tag the adapter derives from its random item id. The listener
            // is attached only after pagerAdapter is assigned, so it is set whenever this runs.
            Fragment pageFragment = getChildFragmentManager().findFragmentByTag(this.pagerAdapter.getFragmentTag(this.viewPager.getCurrentItem()));
            if (pageFragment instanceof DradatroPagerFragment) {
                ((DradatroPagerFragment) pageFragment).onPageSelected();
            }
        }
    }

    private class LoadModelTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        private int loadSessionId;
        private HistoryViewModel.SessionDetailViewModel model;

        private LoadModelTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread and snapshots the context and session id, so the background
            // step never reads the fragment's changing fields.
            this.context = TabletSessionDetailFragment.this.getActivity().getApplicationContext();
            this.loadSessionId = TabletSessionDetailFragment.this.sessionId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The model may be null, for example for an unknown id; it is still stored, and the
            // adapter then shows only the Details tab.
            HistoryViewModel.SessionDetailViewModel model = ContentProviderManager.getInstance(this.context).getSessionDetail(this.loadSessionId, true, true);
            if (model != null) {
                // Split length follows the unit setting: 100.0 when metric, otherwise 160.9344.
                // The adapter repeats the same choice for its Grade tab check.
                if (!DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric()) {
                    SplitCalculator.calculateSplits(model.splitTableViewModel, model.gpsTrace, 160.9344f, model.elevationTrace, model.heartRateTrace, model.getHeartRateZoneStatistics(), model.sportType.get().intValue());
                } else {
                    SplitCalculator.calculateSplits(model.splitTableViewModel, model.gpsTrace, 100.0f, model.elevationTrace, model.heartRateTrace, model.getHeartRateZoneStatistics(), model.sportType.get().intValue());
                }
                model.setHrStatistics(ContentProviderManager.getInstance(this.context).getHeartRateStatistics(this.loadSessionId));
                // Gradient data is fetched only when the model's flag is exactly 1.
                if (model.isGradientAvailable.get().intValue() == 1) {
                    model.setGradient(ContentProviderManager.getInstance(this.context).getGradientData(this.loadSessionId));
                }
            }
            // Stored in a field because doInBackground returns nothing; onPostExecute reads it
            // back on the main thread.
            this.model = model;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With no attached view the result is dropped. sessionId is reset to -1 only when this
            // task is the latest load, so a later delivery of the same selection loads it again
            // instead of being ignored as a duplicate.
            if (!TabletSessionDetailFragment.this.isAdded() || TabletSessionDetailFragment.this.getView() == null) {
                if (this.loadSessionId == TabletSessionDetailFragment.this.sessionId) {
                    TabletSessionDetailFragment.this.sessionId = -1;
                }
                return;
            }
            // A newer selection arrived during the load, so this stale result is discarded.
            if (this.loadSessionId != TabletSessionDetailFragment.this.sessionId) {
                return;
            }
            TabletSessionDetailFragment.this.sessionDetailViewModel = this.model;
            if (TabletSessionDetailFragment.this.sessionDetailViewModel != null) {
                // The activity is given to the model only while the view exists; onDestroyView and
                // resetSplitTable take it back.
                TabletSessionDetailFragment.this.sessionDetailViewModel.setContext(TabletSessionDetailFragment.this.getActivity());
                TabletSessionDetailFragment.this.sessionDetailViewModel.splitTableViewModel.setActivity(TabletSessionDetailFragment.this.getActivity());
            }
            // A new adapter is created for every load so its tab list and random item ids match
            // the model just installed.
            TabletSessionDetailFragment.this.pagerAdapter = new DetailPagerAdapter(TabletSessionDetailFragment.this.getChildFragmentManager());
            TabletSessionDetailFragment.this.viewPager.setAdapter(TabletSessionDetailFragment.this.pagerAdapter);
            TabletSessionDetailFragment.this.pagerAdapter.notifyDataSetChanged();
            // The page change listener goes on the tab strip because setViewPager makes the strip
            // the pager's listener and forwards events on.
            TabletSessionDetailFragment.this.tabStrip.setOnPageChangeListener(TabletSessionDetailFragment.this);
            TabletSessionDetailFragment.this.tabStrip.setViewPager(TabletSessionDetailFragment.this.viewPager);
        }
    }

    private class DetailPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: the entry at each position in titleResIds has its item id at the same
         * position in itemIds.
         */
        private ArrayList<Integer> titleResIds = new ArrayList<>();
        private ArrayList<Long> itemIds = new ArrayList<>();

        public DetailPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
            DradatroConfiguration configuration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
            this.titleResIds.add(Integer.valueOf(R.string.details));
            this.itemIds.clear();
            Random random = new Random();
            // Item ids become fragment tags, so fresh random ids keep the child fragment manager
            // from handing back a previous session's page fragments.
            this.itemIds.add(Long.valueOf(random.nextLong()));
            // Extra tabs need a loaded model that is not a manual entry, with a non-empty GPS
            // trace and at least one split.
            if (!(TabletSessionDetailFragment.this.sessionDetailViewModel == null || TabletSessionDetailFragment.this.sessionDetailViewModel.workoutType.get().intValue() == WorkoutType.Type.ManualEntry.getCode() || TabletSessionDetailFragment.this.sessionDetailViewModel.gpsTrace == null || TabletSessionDetailFragment.this.sessionDetailViewModel.gpsTrace.size() == 0 || TabletSessionDetailFragment.this.sessionDetailViewModel.splitTableViewModel == null || TabletSessionDetailFragment.this.sessionDetailViewModel.splitTableViewModel.Items.size() == 0)) {
                this.titleResIds.add(Integer.valueOf(R.string.split_table));
                this.titleResIds.add(Integer.valueOf(R.string.graphs));
                if (configuration.isHeartRateZonesAvailable() && TabletSessionDetailFragment.this.sessionDetailViewModel.isHrZoneStatAvailable.get().intValue() == 1) {
                    this.titleResIds.add(Integer.valueOf(R.string.heart_rate_zones));
                }
                float splitDistance;
                if (DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric()) {
                    splitDistance = 100.0f;
                } else {
                    splitDistance = 160.9344f;
                }
                // For example, with metric units a distance of 80 gives false, so no Grade tab is
                // added. Non-metric compares against 160.9344.
                boolean isOverDistance = TabletSessionDetailFragment.this.sessionDetailViewModel.distance.get().intValue() > splitDistance;
                if (configuration.isGradientFeatureAvailable() && configuration.isGradientTabEnabled()) {
                    if (isOverDistance) {
                        this.titleResIds.add(Integer.valueOf(R.string.grade));
                    }
                }
                // Starts at 1 because Details already has an id. With all five tabs, four ids are
                // added here, for five in total.
                for (int i = 1; i < this.titleResIds.size(); i++) {
                    this.itemIds.add(Long.valueOf(random.nextLong()));
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            DradatroFragment f;
            // Each title resource maps to the page fragment that shows it, so tab order equals the
            // order titles were added.
            switch (this.titleResIds.get(position).intValue()) {
                case R.string.details:
                    f = HistoryDetailFragment.newInstance();
                    break;
                case R.string.split_table:
                    f = HistoryDetailSplitTableFragment.newInstance();
                    break;
                case R.string.graphs:
                    f = HistoryDetailGraphsFragment.newInstance();
                    break;
                case R.string.heart_rate_zones:
                    f = HistoryDetailHeartRateZonesFragment.newInstance();
                    break;
                case R.string.grade:
                    f = HistoryGradientChartFragment.populateCharts();
                    break;
                default:
                    return GoProFragment.newInstance();
            }
            return f;
        }

        @Override
        public long getItemId(int position) {
            return this.itemIds.get(position).longValue();
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, so notifyDataSetChanged makes the pager drop and
            // rebuild every page rather than keep any.
            return -2;
        }

        @Override
        public int getCount() {
            return this.titleResIds.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // getString needs an attached activity, so a detached fragment gets empty titles.
            return TabletSessionDetailFragment.this.getActivity() != null ? TabletSessionDetailFragment.this.getString(this.titleResIds.get(position).intValue()).toUpperCase() : "";
        }

        // Same tag FragmentPagerAdapter gives the fragment it adds for this item
        public final String getFragmentTag(int position) {
            return "android:switcher:2131296860:" + String.valueOf(this.itemIds.get(position));
        }
    }
}
