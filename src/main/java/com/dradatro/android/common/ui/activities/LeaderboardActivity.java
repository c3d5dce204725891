/*
 * Shows leaderboards in a view pager with one page per time period and a toggle between world and
 * friends scope. Page fragments call loadLeaderboard or loadLeaderboardPage through
 * LeaderboardHost; the activity builds the date parts for the period, sends the request and routes
 * the response to a listener object that reports back to the fragment. The shared isGlobal flag
 * drives both the request scope and the tab titles, and toggling it rebuilds the menu and tells
 * every registered LeaderboardListener the filter changed. Requests are only sent for the period
 * of the page currently shown.
 */
package com.dradatro.android.common.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import at.dradatro.server.comm.resources.data.statistics.LeaderboardStatisticsData;
import at.dradatro.server.comm.resources.data.statistics.LeaderboardStatisticsRequest;
import at.dradatro.server.comm.resources.data.statistics.LeaderboardStatisticsResponse;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.GenderViewIds;
import com.dradatro.android.common.LayoutIds;
import com.dradatro.android.common.MenuIds;
import com.dradatro.android.common.ResourceIds;
import com.dradatro.android.common.adapter.LeaderboardPagerAdapter;
import com.dradatro.android.common.facebook.FacebookHelper;
import com.dradatro.android.common.leaderboard.LeaderboardHost;
import com.dradatro.android.common.leaderboard.LeaderboardListener;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.ui.layout.TabPageIndicator;
import com.dradatro.android.common.util.requests.RequestFactory;
import com.dradatro.android.common.view.MultipleListenerViewPager;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.HttpRequestSender;
import com.dradatro.android.webservice.ServerRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LeaderboardActivity extends DradatroBaseFragmentActivity implements LeaderboardHost {
    /**
     * Starts in world scope; flipped by the World and Friends menu items.
     */
    boolean isGlobal = true;
    LeaderboardPagerAdapter pagerAdapter;
    MultipleListenerViewPager viewPager;
    public static int pageSize = 50;
    private boolean isRefreshing = false;
    private final List<LeaderboardListener> listeners = new ArrayList<LeaderboardListener>();
    /**
     * Read from the "type" extra; 0 requests "repetitions" and any other value "max_repetitions",
     * while the tab title uses the max label only for 1.
     */
    private int leaderboardType;

    /**
     * Built with this activity at field initialisation and added to the pager as an additional
     * listener in onCreate.
     */
    final ViewPager.OnPageChangeListener pageChangeListener = new LeaderboardPageChangeListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // we add an action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        setContentView(LayoutIds.activityLeaderboard);
        
        // setup the view pager
        viewPager = (MultipleListenerViewPager)findViewById(GenderViewIds.leaderboardPager);
        viewPager.setAdditionalOnPageChangeListener(pageChangeListener);
        pagerAdapter = new LeaderboardPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        
        TabPageIndicator tabPageIndicator = (TabPageIndicator) findViewById(GenderViewIds.leaderboardTabIndicator);
        tabPageIndicator.setViewPager(viewPager);
        
        // getExtras() must be non-null here, so the starting intent needs at least one extra; a
        // missing "type" defaults to 1.
        leaderboardType = getIntent().getExtras().getInt("type", 1);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        
        // Runs after onCreate has set the adapter, so the pager opens on page index 1 rather than
        // 0.
        viewPager.setCurrentItem(1);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        FacebookHelper.resume(this);
    }
    
   
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(MenuIds.menuLeaderboard,menu);
        menu.findItem(GenderViewIds.menuLeaderboardWorld).setVisible(!isGlobal);
        menu.findItem(GenderViewIds.menuLeaderboardFriends).setVisible(isGlobal);
        // The toggles set above are set again here: while refreshing both are hidden, otherwise
        // only the one leading to the other scope shows, e.g. in world scope Friends is visible
        // and World hidden.
        if(isRefreshing){
            menu.findItem(GenderViewIds.menuLeaderboardWorld).setVisible(false);
            menu.findItem(GenderViewIds.menuLeaderboardFriends).setVisible(false);
        }
        else{
            menu.findItem(GenderViewIds.menuLeaderboardWorld).setVisible(!isGlobal);
            menu.findItem(GenderViewIds.menuLeaderboardFriends).setVisible(isGlobal);
        }
        
        User userViewModel = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
        // The Facebook friends entry is offered only to a logged-in user who signed in with
        // Facebook; a null user hides it.
        if (userViewModel!=null && userViewModel.isUserLoggedIn() && userViewModel.isFacebookLogin()){
            menu.findItem(GenderViewIds.menuLeaderboardFacebook).setVisible(true);
        }else{
            menu.findItem(GenderViewIds.menuLeaderboardFacebook).setVisible(false);
        }
        
        return super.onCreateOptionsMenu(menu);
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean selected = true;
        if (GenderViewIds.menuLeaderboardWorld == id || GenderViewIds.menuLeaderboardFriends == id ){
            // Flips the scope, rebuilds the menu so the other toggle shows, and calls
            // onFilterChanged on every listener.
            isGlobal = !isGlobal;
            supportInvalidateOptionsMenu();
            notifyListeners();
        }else if(GenderViewIds.menuLeaderboardFacebook == id){
            startActivity(new Intent(this,FacebookFriendsActivity.class));
            // After starting the Facebook friends screen the item still goes to the superclass,
            // whose return value becomes the result.
            selected = super.onOptionsItemSelected(item);
        }else if(id == android.R.id.home){
            finish();
        }else{
            selected = super.onOptionsItemSelected(item);
        }
        return selected;
    }
    
    @Override
    public String getTabTitle(int tabNumber) {
        // Builds a title of the form type label, " - ", scope label; tabNumber is not read, so
        // every tab gets the same text.
        String leaderboardTypeTitle = leaderboardType == 1 ? getString(ResourceIds.leaderboardMaxRepetitions) : getString(ResourceIds.leaderboardRepetitions);
        leaderboardTypeTitle +=  " - ";
        if (isGlobal){
            leaderboardTypeTitle += getString(ResourceIds.leaderboardWorld);
        }else{
            leaderboardTypeTitle += getString(ResourceIds.leaderboardFriends);
        }
        return leaderboardTypeTitle;
    }
    
    @Override
    public void loadLeaderboard(final int fragmentHashCode, final int period, final LeaderboardListener leaderboardListener, final int rankStart, final int rankEnd) {
        // A request for a period other than the visible page's is ignored without any callback.
        if (period == pagerAdapter.getPeriod(viewPager.getCurrentItem())) {
            final Calendar cl = Calendar.getInstance();
            // Parts the period does not use are null, e.g. a weekly period yields a null month.
            Integer[] dateParts = getDateParts(cl, period);
            Integer year = dateParts[0];
            Integer month = dateParts[1];
            Integer week = dateParts[2];
            final String accessToken = ApplicationStatus.getInstance().getProjectConfiguration().getAccessToken();
            final String resourceId = leaderboardType == 0 ? "repetitions" : "max_repetitions";
            // withCurrentUser receives isGlobal, and no current-user data is passed.
            final ServerRequest<LeaderboardStatisticsRequest, LeaderboardStatisticsResponse> httpRequest = RequestFactory.createLeaderboardRequest(rankEnd,rankStart, null, isGlobal, month, week, year);
            requestLeaderboard(fragmentHashCode, isGlobal, rankStart, rankEnd, accessToken, resourceId, httpRequest, null, leaderboardListener);
        }
    }

    @Override
    public void loadLeaderboardPage(final int fragmentHashCode, final int period, final LeaderboardListener leaderboardListener) {
        if (period == pagerAdapter.getPeriod(viewPager.getCurrentItem())) {
            final Calendar cl = Calendar.getInstance();
            Integer[] dateParts = getDateParts(cl, period);
            Integer year = dateParts[0];
            Integer month = dateParts[1];
            Integer week = dateParts[2];
            final String accessToken = ApplicationStatus.getInstance().getProjectConfiguration().getAccessToken();
            final String resourceId = leaderboardType == 0 ? "repetitions" : "max_repetitions";
            if (isGlobal){
                // World scope fetches ranks 1 to 100 and wraps the fragment's listener in a
                // GlobalLeaderboardListener.
                final ServerRequest<LeaderboardStatisticsRequest, LeaderboardStatisticsResponse> httpRequest = RequestFactory.createLeaderboardRequest(100,1, null, isGlobal, month, week, year);
                requestLeaderboard(fragmentHashCode, isGlobal, 1, 100, accessToken, resourceId, httpRequest, null, new GlobalLeaderboardListener(this,leaderboardListener));
            }else{
                // Friends scope first asks only for rank 1 and gives FriendsRankResponseListener
                // the date parts, token, resource id and fragment listener along with the
                // response.
                final ServerRequest<LeaderboardStatisticsRequest, LeaderboardStatisticsResponse> httpRequest = RequestFactory.createLeaderboardRequest(1,1, null, isGlobal, month, week, year);
                HttpRequestSender.sendLeaderboardRequest(httpRequest, accessToken, resourceId, new FriendsRankResponseListener(this, month, week, year, fragmentHashCode, accessToken, resourceId, leaderboardListener));
            }
        }
    }
    
    /**
     * Sends a leaderboard request to the server.
     * @param rankStart the rank which should be used in the request
     * @param rankEnd the rank which should be used in the request
     * @param accessToken the access token which should be transfered in the request
     * @param resourceId the resource id which should be used in the request
     * @param httpRequest the http request which should be transferred to the server
     * @param currentUser the data of the current user, may be null
     */
    final void requestLeaderboard(final int fragmentHashCode, final boolean withCurrentUser, final int rankStart, final int rankEnd, final String accessToken, final String resourceId,
            final ServerRequest<LeaderboardStatisticsRequest, LeaderboardStatisticsResponse> httpRequest, final LeaderboardStatisticsData currentUser, final LeaderboardListener leaderboardListener) {
        // send the request to the server
        HttpRequestSender.sendLeaderboardRequest(httpRequest, accessToken, resourceId, new LeaderboardResponseListener(this, leaderboardListener, currentUser, withCurrentUser, rankStart, rankEnd, fragmentHashCode));
    }

    private boolean removeCurrentUserFromList(final List<LeaderboardStatisticsData> list, LeaderboardStatisticsData currentUser) {
        boolean removed = false;
        // Only the first entry is checked: if its user id matches currentUser's it is removed and
        // true returned; null or empty input returns false. Both ids are unboxed, so neither
        // getUserId may return null.
        if (list != null && currentUser != null && list.size() > 0 && list.get(0).getUserId().intValue() == currentUser.getUserId().intValue()) {
            //The current user is the first in the list, so we remove it    
            list.remove(0);
            removed = true;
        }
        return removed;
    }

    private static int getMonthIndex(Calendar cl) {
        int index = 0;
        int month = cl.get(Calendar.MONTH);
        // Converts Calendar's zero-based month constant to 1..12, e.g. Calendar.MARCH becomes 3;
        // any other value passes through unchanged.
        switch (month) {
            case Calendar.JANUARY:
                index = 1;
                break;
            case Calendar.FEBRUARY:
                index = 2;
                break;
            case Calendar.MARCH:
                index = 3;
                break;
            case Calendar.APRIL:
                index = 4;
                break;
            case Calendar.MAY:
                index = 5;
                break;
            case Calendar.JUNE:
                index = 6;
                break;
            case Calendar.JULY:
                index = 7;
                break;
            case Calendar.AUGUST:
                index = 8;
                break;
            case Calendar.SEPTEMBER:
                index = 9;
                break;
            case Calendar.OCTOBER:
                index = 10;
                break;
            case Calendar.NOVEMBER:
                index = 11;
                break;
            case Calendar.DECEMBER:
                index = 12;
                break;
            default:
                index = month;
                break;
        }
        return index;
    }

    public static Integer[] getDateParts(Calendar cl, int period) {

        Integer year = null;
        Integer month = null;
        Integer week = null;

        // Period 3 yields year and month, 2 year and week of year, 4 only the year; any other
        // period leaves all three null. A calendar in March with period 3 gives {year, 3, null}.
        switch (period) {
            case 3:
                year = cl.get(Calendar.YEAR);
                month = getMonthIndex(cl);
                break;
            case 2:
                year = cl.get(Calendar.YEAR);
                week = cl.get(Calendar.WEEK_OF_YEAR);
                break;
            case 4:
                year = cl.get(Calendar.YEAR);
                break;

        }
        return new Integer[] { year, month, week };
    }

    private void notifyListeners() {
        // Listeners must not add or remove listeners inside onFilterChanged, since this loop runs
        // over the live ArrayList.
        for (LeaderboardListener l : listeners) {
            l.onFilterChanged();
        }
    }

    @Override
    public void addListener(LeaderboardListener listener) {
        // Registering the same listener twice keeps one entry, so each is notified once per filter
        // change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(LeaderboardListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setRefreshing(int leaderboardPeriod, boolean refreshing) {
        // Ignored once the activity is finishing, and for any period whose page is not the current
        // one, so a background page's load does not change the visible page's indicator.
        if (!isFinishing()){
            int pageNumber = pagerAdapter.getPosition(leaderboardPeriod);
            if (viewPager.getCurrentItem() == pageNumber) {
                isRefreshing = refreshing;
                if (refreshing) {
                    showLoadingIndicator();
                } else {
                    hideLoadingIndicator();
                }
            }
        }
    }
}
