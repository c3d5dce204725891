/*
 * Shows the user's routes as tabbed lists in a pager, and opens route search, route sync or a
 * route's detail screen. onCreate builds the adapter once. onCreateView attaches it to a fresh
 * pager and tab strip on every view creation, and onActivityCreated then picks the starting tab
 * from stored sync, update and session values. Selecting a tab notifies that tab's fragment if it
 * implements PageChangeListener. A route click from a list looks up a string for the route id and
 * starts RouteDetailActivity, tagged with the label of the current tab.
 */
package com.dradatro.android.fragments.bolt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.activities.RouteSearchActivity;
import com.dradatro.android.activities.bolt.RouteDetailActivity;
import com.dradatro.android.adapter.tabs.TabPagerAdapter;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.ui.drawer.BackPressListener;
import com.dradatro.android.common.ui.drawer.MaterialDrawerActivity;
import com.dradatro.android.common.ui.fragments.PageChangeListener;
import com.dradatro.android.common.ui.view.PagerSlidingTabStrip;
import com.dradatro.android.common.ui.view.DradatroViewPager;
import com.dradatro.android.common.util.ActionBarUtils;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.fragments.RoutesListFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.download.RouteSyncHandler;
import com.dradatro.android.util.download.WebserviceRequests;
import com.dradatro.android.webservice.Webservice;

public class RoutesFragment extends BaseFragment implements BackPressListener, RoutesListFragment.OnRouteClickListener {

    private DradatroViewPager viewPager;
    private PagerSlidingTabStrip tabs;
    /**
     * Created in onCreate and reused whenever the view is rebuilt, so it outlives viewPager and
     * tabs, which are reassigned in each onCreateView.
     */
    private TabPagerAdapter routesPagerAdapter;

    public static RoutesFragment newInstance() {
        return new RoutesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected below are never called
        // for this fragment.
        setHasOptionsMenu(true);

        // The child fragment manager nests the tab fragments inside this fragment, and the same
        // manager is used later to find them by item id.
        this.routesPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_routes, container, false);
        this.viewPager = (DradatroViewPager) view.findViewById(R.id.fragment_routes_pager);
        this.tabs = (PagerSlidingTabStrip) view.findViewById(R.id.fragment_routes_tabs);

        // Pages up to two away from the current one stay alive, so for the tab indices 0 to 2 used
        // in this class, no list is torn down while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(routesPagerAdapter);
        tabs.setViewPager(viewPager);

        final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Finds the live fragment for the page's adapter item id, and notifies it only if
                // it implements PageChangeListener.
                Fragment fragment = viewPager.getFragment(getChildFragmentManager(),
                        routesPagerAdapter.getItemId(position));
                if (fragment instanceof PageChangeListener) {
                    ((PageChangeListener) fragment).onPageSelected();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        // ViewPager does not report onPageSelected for the page shown first, so the current page
        // is announced by hand. Posting defers this until the views are attached and the pager has
        // had a chance to create its pages.
        tabs.post(new Runnable() {
            @Override
            public void run() {
                listener.onPageSelected(viewPager.getCurrentItem());
            }
        });

        // Registered through the tab strip, which was bound to the pager just above.
        tabs.setOnPageChangeListener(listener);

        FragmentActivity activity = getActivity();
        // The drawer indicator is shown only when the host is a MaterialDrawerActivity; other
        // hosts are left untouched.
        if (activity instanceof MaterialDrawerActivity) {
            ActionBarUtils.showDrawerIndicator((MaterialDrawerActivity) activity);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();

        // Relies on viewPager from onCreateView. The first positive value wins: a sync time above
        // 0 opens tab 0; otherwise an update time opens tab 1; otherwise a session id opens tab 2.
        // With all three at 0, tab 0 opens.
        if (ContentProviderDataManager.getInstance(activity).getLatestSyncTime() > 0) {
            viewPager.setCurrentItem(0);
        } else if (ContentProviderDataManager.getInstance(activity).getLatestUpdateTime() > 0) {
            viewPager.setCurrentItem(1);
        } else if (ContentProviderDataManager.getInstance(activity).getLatestSessionId() > 0) {
            viewPager.setCurrentItem(2);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_routes, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_routes_search:
                startActivity(new Intent(this.getActivity(), RouteSearchActivity.class));
                break;
            case R.id.menu_routes_refresh:
                startRouteSync();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onRouteClick(long routeId) {
        FragmentActivity activity = getActivity();
        // A click can arrive while the fragment is detached; with no activity there is no context
        // for the lookup or for the Intent.
        if (activity == null) {
            return;
        }
        // The string looked up for the route id is passed on as the routeServerId extra.
        String routeTrace = ContentProviderDataManager.getInstance(activity).getRouteTraceString(routeId);
        startDetailActivity(routeTrace, routeId);
    }

    /**
     * starts RouteDetailActivity and puts routeServerId and routeId into to extras
     */
    private void startDetailActivity(String routeServerId, long routeId) {
        Intent intent = new Intent(getActivity(), RouteDetailActivity.class);
        intent.putExtra("RouteDetailActivity:routeServerId", routeServerId);
        intent.putExtra("RouteDetailActivity:routeId", routeId);

        // The label goes into the Intent as "started_from": index 0 is "Flagged", 1 is "Created",
        // 2 is "Completed", and any other index keeps "No Route Selected".
        String tab = "No Route Selected";
        if (viewPager.getCurrentItem() == 1) {
            tab = "Created";
        } else if (viewPager.getCurrentItem() == 0) {
            tab = "Flagged";
        } else if (viewPager.getCurrentItem() == 2) {
            tab = "Completed";
        }
        intent.putExtra("started_from", tab);
        startActivity(intent);
    }

    /**
     * starts the route syncronisation
     */
    private void startRouteSync() {
        ((BaseFragmentActivity) getActivity()).showProgress();
        // The progress indicator shown above is hidden in both the success and the error callback.
        Webservice.syncRoutes(WebserviceRequests.createRouteSyncRequest(), new RouteSyncHandler(getActivity()) {
            @Override
            protected void onPostSuccess(int statusCode, Object data) {
                // The response can arrive after the fragment is detached, so the activity is
                // checked for null and for its type before the progress is hidden.
                if (RoutesFragment.this.getActivity() != null && RoutesFragment.this.getActivity() instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) RoutesFragment.this.getActivity()).hideProgress();
                }
            }

            @Override
            protected void onPostError(int statusCode, Exception exception, String data) {
                if (RoutesFragment.this.getActivity() != null && RoutesFragment.this.getActivity() instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) RoutesFragment.this.getActivity()).hideProgress();
                }
            }

            @Override
            protected boolean shouldLoadTraces() {
                return false;
            }
        });
    }
}
