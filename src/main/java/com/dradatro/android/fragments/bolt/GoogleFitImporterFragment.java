/*
 * Lists fitness sessions read from Google Fit and lets the user import some or all of them or
 * delete them, and shows an ad banner unless the no-ads feature is unlocked. Creating the view
 * starts FitnessApiReadSessionService, and pull-to-refresh starts it again. The sessions come back
 * as a List<GoogleFitData> posted on the default EventBus. onEventMainThread sorts them into a
 * GoogleFitImportAdapter and switches between the list and an empty-state child fragment. The
 * fragment stays registered on the bus from onCreate to onDestroy, and the menu actions hand their
 * work to services before closing the activity.
 */
package com.dradatro.android.fragments.bolt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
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

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.adapter.bolt.GoogleFitImportAdapter;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.data.GoogleFitData;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.service.FitnessApiDeleteService;
import com.dradatro.android.service.FitnessApiReadSessionService;
import com.dradatro.android.ui.GoogleImporterSwipeRefreshLayout;
import com.dradatro.android.util.AdTargetedBanner;

import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GoogleFitImporterFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ListView.OnItemClickListener, StickyListHeadersListView.OnStickyHeaderChangedListener {

    private static final String TAG = "GoogleFitImporterFragment";
    /**
     * Created when the first session list arrives and reused afterwards. It is null before that,
     * which the menu handlers check.
     */
    private GoogleFitImportAdapter historyAdapter;

    @Bind(R.id.fragment_google_importer_list)
    protected ListView googleFitHistoryListView;
    @Bind(R.id.fragment_google_importer_swipe_refresh)
    protected GoogleImporterSwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.fragment_google_importer_empty_fragment)
    protected ViewGroup emptyView;
    @Bind(R.id.fragment_google_importer_container)
    protected ViewGroup container;
    /**
     * Set only when ads are shown.
     */
    private AdTargetedBanner adManager;

    public static GoogleFitImporterFragment newInstance() {
        return new GoogleFitImporterFragment();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Pairs with the unregister in onDestroy; without it the default bus would keep a
        // reference to the destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_fit_importer, container, false);
        ButterKnife.bind(this, view);
        googleFitHistoryListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        googleFitHistoryListView.setOnItemClickListener(this);
        if (historyAdapter != null) {
            historyAdapter.attachToList(googleFitHistoryListView);
            googleFitHistoryListView.setAdapter(historyAdapter);
        }
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorScheme(R.color.swipe_refresh_color_1,
                R.color.swipe_refresh_color_2,
                R.color.swipe_refresh_color_3,
                R.color.swipe_refresh_color_4);
        // Each new view starts a read, and its results arrive later through onEventMainThread.
        startGoogleImportService();
        initAd((ViewGroup) view.findViewById(R.id.fragment_google_importer_bolt_ad_container));
        return view;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_history_google_fit, menu);
    }

    /**
     * Delete all and import both finish the host activity right after starting their service, so
     * the work goes on in the service. Import starts a service only when the adapter returns an
     * intent, and does nothing before the first session list has arrived. Import all only marks
     * every row as selected for a later import.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.menu_google_fit_delete_all:
                intent = new Intent(getActivity(), FitnessApiDeleteService.class);
                getActivity().startService(intent);
                getActivity().finish();
                break;
            case R.id.menu_google_fit_import:
                if (historyAdapter != null) {
                    intent = historyAdapter.createImportIntent();
                    if(intent != null) {
                        getActivity().startService(intent);
                    }
                    getActivity().finish();
                }
                break;
            case R.id.menu_google_fit_import_all:
                if(historyAdapter != null) {
                    historyAdapter.selectAll();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "Google fit result");
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<GoogleFitData> sessions) {

        Log.d(TAG, "google fit sessions received");
        if (googleFitHistoryListView == null) {
            return;
        }
        Collections.sort(sessions);
        if (historyAdapter == null) {
            // The first list creates the adapter and attaches it. Later refreshes replace its
            // contents, so the list keeps the same adapter.
            historyAdapter = new GoogleFitImportAdapter(getActivity(), R.layout.list_item_google_import, sessions);
            historyAdapter.attachToList(googleFitHistoryListView);
            googleFitHistoryListView.setAdapter(historyAdapter);
        } else {
            historyAdapter.clear();
            historyAdapter.addAll(sessions);
        }
        // An empty result hides the list container and puts an EmptyStateFragment into the child
        // fragment manager inside the empty view, replacing any earlier one.
        if (historyAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
            EmptyStateFragment fragment = EmptyStateFragment.newInstance(R.string.history_no_session_top, R.string.history_no_session_bottom, R.drawable.ic_list_big, EmptyStateFragment.ButtonAction.SESSION_MAIN);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_google_importer_empty_fragment, fragment);
            transaction.commit();
        } else {
            emptyView.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
        }
        if (getActivity() != null) {
            // Rebuilds the options menu so it matches the newly loaded sessions.
            getActivity().supportInvalidateOptionsMenu();
        }
        // Stops the pull-to-refresh spinner that onRefresh started.
        swipeRefreshLayout.setRefreshing(false);
    }

    public void onStickyHeaderChanged(StickyListHeadersListView list, View view, int i, long l) {
    }

    private void initAd(ViewGroup adContainer) {
        // Ads are skipped entirely when the project configuration reports the no-ads feature as
        // unlocked. In that case adManager stays null.
        if (((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isNoAdsFeatureUnlocked()) {
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
            this.adManager = new AdTargetedBanner(adContainer, getActivity(), new AdTargetedBanner.AdSlot("YOUR_AD_UNIT_ID"));
            this.adManager.loadAd();
        }
    }

    private void startGoogleImportService() {
        Intent intent = new Intent(getActivity(), FitnessApiReadSessionService.class);
        // The service reads from a fixed start date built with GregorianCalendar up to the current
        // time, so each read covers every session up to now. These extra keys must match the ones
        // the service reads.
        intent.putExtra("fitness_api_extra_end_time", System.currentTimeMillis());
        intent.putExtra("fitness_api_extra_start_time", new GregorianCalendar(1970, 1, 1).getTimeInMillis());
        getActivity().startService(intent);
    }

    @Override
    public void onRefresh() {
        startGoogleImportService();
    }
}
