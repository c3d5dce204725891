/*
 * Drives LeaderboardPresenter with a recording view, a fake data source and a switchable network
 * check. Each step plays the source's answers through the listener the presenter registered.
 * FakeSource records each loadPage call as "start-end" and keeps the callback, so a test checks
 * what was requested and then calls onEntriesLoaded or onError as the reply. RecordingView logs
 * most calls as strings and keeps the last list and own entry passed to showEntries. The online
 * field is read at each isOnline call, so changing it between steps changes what the presenter
 * sees next.
 */
package com.dradatro.android.leaderboard.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Pair;
import android.view.View;

import com.dradatro.android.leaderboard.model.LeaderboardDataSource;
import com.dradatro.android.leaderboard.model.LeaderboardEntry;
import com.dradatro.android.leaderboard.model.NetworkChecker;
import com.dradatro.android.leaderboard.model.PreferencesRankCache;
import com.dradatro.android.leaderboard.model.Refreshable;
import com.dradatro.android.leaderboard.model.ValidId;
import com.dradatro.android.leaderboard.view.LeaderboardView;
import com.dradatro.android.leaderboard.view.util.LeaderboardPageType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A leaderboard page: first page, paging, the user's own rank, offline and error states. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardPresenterTest {

    private final RecordingView view = new RecordingView();
    private final FakeSource source = new FakeSource();
    /**
     * Shared page type; its key "distance_month" is the key the rank cache is read back with in
     * the last test.
     */
    private final LeaderboardPageType page = new LeaderboardPageType.Builder()
            .setTitle("Distance").setKey("distance_month").setLeaderboardName("distance")
            .setNoDataTitle("No data").build();
    /**
     * Read on every isOnline call rather than captured when the presenter is built.
     */
    private boolean online = true;

    @Test
    public void firstPageShowsTheRanksAndMoreArePagedIn() {
        LeaderboardPresenter presenter = presenter("42");
        presenter.setPageType(page);
        // setPageType starts the first load, ranks 1 to 100.
        assertEquals("1-100", source.requests.get(0));

        LeaderboardEntry me = entry(50);
        // The reply holds ranks 1..100 with the user's own entry at rank 50, out of 250 in total.
        source.listener.onEntriesLoaded(1, 100, entries(1, 100, me), me, 250);
        assertEquals(100, view.shown.size());
        assertEquals(50, view.me.getEntryNumber());

        presenter.loadMore();
        // The next page is requested from rank 101, recorded as "101-201".
        assertEquals("101-201", source.requests.get(1));
        // a page still loading is not asked for twice
        presenter.loadMore();
        // The second loadMore adds no request because the first has not been answered yet.
        assertEquals(2, source.requests.size());
    }

    @Test
    public void aMorePageAnsweredAfterThePageTypeChangedIsNotAddedToTheNewList() {
        LeaderboardPresenter presenter = presenter("42");
        presenter.setPageType(page);
        LeaderboardEntry me = entry(50);
        source.listener.onEntriesLoaded(1, 100, entries(1, 100, me), me, 250);
        presenter.loadMore();

        // another time frame is picked while ranks 101 on are still loading
        presenter.setPageType(new LeaderboardPageType.Builder()
                .setTitle("Distance").setKey("distance_week").setLeaderboardName("distance").build());
        // The page-type change requests 1-100 although 101-201 is still unanswered; requests now
        // read 1-100, 101-201, 1-100.
        assertEquals("1-100", source.requests.get(2));
        List<LeaderboardEntry> late = entries(101, 201, null);
        late.add(me);
        // The late reply for 101-201 arrives before the new first page. After both, the view's
        // last list has 100 entries starting at rank 1, so the late page was not added to it.
        source.listener.onEntriesLoaded(101, 201, late, me, 250);
        source.listener.onEntriesLoaded(1, 100, entries(1, 100, me), me, 250);
        assertEquals(100, view.shown.size());
        assertEquals(1, view.shown.get(0).getEntryNumber());
    }

    @Test
    public void offlineOrFailedPagesStopPagingUntilARetry() {
        online = false;
        LeaderboardPresenter presenter = presenter("42");
        presenter.setPageType(page);
        // Offline, setPageType requests nothing and calls showEmptyState with 2.
        assertTrue(source.requests.isEmpty());
        assertTrue(view.calls.contains("showEmptyState 2"));

        online = true;
        // Back online, onActionResult(2) requests the first page.
        presenter.onActionResult(2);
        assertEquals("1-100", source.requests.get(0));
        LeaderboardEntry me = entry(5);
        source.listener.onEntriesLoaded(1, 100, entries(1, 100, me), me, 250);
        presenter.loadMore();
        // An error after loadMore shows the message icon, and the following loadMore requests
        // nothing, so requests stay at two.
        source.listener.onError(500);
        assertTrue(view.calls.contains("showMessageIcon"));
        presenter.loadMore();
        assertEquals(2, source.requests.size());

        // a retry starts again from rank 1
        presenter.onActionResult(2);
        // The retry is the third request and starts again at 1-100.
        assertEquals("1-100", source.requests.get(2));
    }

    @Test
    public void pagingWorksAgainAfterARetryFromOffline() {
        online = false;
        LeaderboardPresenter presenter = presenter("42");
        presenter.setPageType(page);
        online = true;
        // onRetry while online requests the first page. Once that page is answered, loadMore asks
        // for 101-201, so paging is not left stopped.
        presenter.onRetry();
        LeaderboardEntry me = entry(5);
        source.listener.onEntriesLoaded(1, 100, entries(1, 100, me), me, 250);
        presenter.loadMore();
        assertEquals("101-201", source.requests.get(1));
    }

    @Test
    public void withoutAValidUserOrOwnRankThereIsNoList() {
        // User id "-1" gives no request, and the view is set to View.GONE.
        presenter("-1").setPageType(page);
        assertTrue(source.requests.isEmpty());
        assertTrue(view.calls.contains("setVisibility " + View.GONE));

        presenter("42").setPageType(page);
        // The reply has three entries, no own entry and total 3. The view gets the page's no-data
        // title in an error dialog, and showEntries is never called.
        source.listener.onEntriesLoaded(1, 100, entries(1, 3, null), null, 3);
        assertTrue(view.calls.contains("showErrorDialog No data"));
        assertTrue(view.shown.isEmpty());
    }

    @Test
    public void anOwnRankOutsideThePageIsLeftOutAndCachedRanksBelowOneAreDropped() {
        presenter("42").setPageType(page);
        LeaderboardEntry me = entry(180);
        List<LeaderboardEntry> loaded = entries(1, 100, null);
        loaded.add(me);
        // The own entry at rank 180 sits at index 100 of the loaded list, outside ranks 1..100,
        // yet the view receives only the 100 page entries.
        source.listener.onEntriesLoaded(1, 100, loaded, me, 250);
        assertEquals(100, view.shown.size());

        PreferencesRankCache cache = new PreferencesRankCache(RuntimeEnvironment.getApplication());
        // The cache is built on the application context and keyed by user id and page key.
        cache.saveRank("42", page, 7);
        assertEquals(Integer.valueOf(7), cache.getCachedRank("42", "distance_month").second);
        cache.saveRank("42", page, 0);
        // After saving rank 0, a pair is still cached, but its rank is null while its first value
        // is set.
        Pair<Long, Integer> unranked = cache.getCachedRank("42", "distance_month");
        assertEquals(null, unranked.second);
        assertTrue(unranked.first != null);
    }

    private LeaderboardPresenter presenter(String userId) {
        // Uses the shared view, source and page. The network check reads online on each call,
        // refresh does nothing, and isRefreshing always answers true.
        return new LeaderboardPresenter(view, new NetworkChecker() {
            @Override
            public boolean isOnline() {
                return online;
            }
        }, source, new ValidId(userId), userId, page, new Refreshable() {
            @Override
            public void refresh() {
            }

            @Override
            public boolean isRefreshing() {
                return true;
            }
        });
    }

    private static LeaderboardEntry entry(int rank) {
        LeaderboardEntry entry = new LeaderboardEntry();
        // The id is the rank as text, so two entries of the same rank share an id.
        entry.setEntryNumber(rank);
        entry.setId(String.valueOf(rank));
        return entry;
    }

    private static List<LeaderboardEntry> entries(int from, int to, LeaderboardEntry me) {
        // Covers ranks from..to inclusive, putting me in its own rank's slot. For example,
        // entries(1, 100, entry(50)) gives 100 entries with me at index 49; a me outside the range
        // is left out.
        List<LeaderboardEntry> list = new ArrayList<>();
        for (int rank = from; rank <= to; rank++) {
            list.add(me != null && me.getEntryNumber() == rank ? me : entry(rank));
        }
        return list;
    }

    /**
     * Never answers on its own. Tests reply through listener, which stays null until the presenter
     * calls setCallback.
     */
    private static class FakeSource implements LeaderboardDataSource {
        final List<String> requests = new ArrayList<>();
        RepositoryListener listener;

        @Override
        public void setPageType(LeaderboardPageType pageType) {
        }

        @Override
        public void loadPage(int start, int end) {
            requests.add(start + "-" + end);
        }

        @Override
        public void setCallback(RepositoryListener callback) {
            listener = callback;
        }
    }

    /**
     * Only showEntries updates state besides calls; the other methods just append their name, and
     * some append one argument.
     */
    private static class RecordingView implements LeaderboardView {
        final List<String> calls = new ArrayList<>();
        List<LeaderboardEntry> shown = new ArrayList<>();
        LeaderboardEntry me;

        @Override public void showProgress() { calls.add("showProgress"); }
        @Override public void showEmptyState(int visibility) { calls.add("showEmptyState " + visibility); }
        @Override public void showMessageIcon(int requestCode, int title, int message, int icon) { calls.add("showMessageIcon"); }
        @Override public void showTitle(int requestCode, String title) { calls.add("showTitle"); }
        @Override public void showErrorDialog(int visibility, String title, String body, int icon) { calls.add("showErrorDialog " + title); }
        @Override public void openIntent(String message, String userId, Intent intent) { calls.add("openIntent"); }
        @Override public void showEntries(List<LeaderboardEntry> entries, int positionStart, int itemCount, LeaderboardEntry me, int totalCount) {
            // Replaces rather than appends, so shown always holds the last list passed in.
            shown = entries;
            this.me = me;
        }
        @Override public void hideProgress() { calls.add("hideProgress"); }
        @Override public void setVisibility(int visibility) { calls.add("setVisibility " + visibility); }
        @Override public void showList() { calls.add("showList"); }
        @Override public void hideList() { calls.add("hideList"); }
        @Override public void showLoginButton() { calls.add("showLoginButton"); }
        @Override public void hideLoginButton() { calls.add("hideLoginButton"); }
        @Override public void showFriendsButton() { calls.add("showFriendsButton"); }
        @Override public void hideFriendsButton() { calls.add("hideFriendsButton"); }
        @Override public void showLoadingMore() { calls.add("showLoadingMore"); }
        @Override public void hideLoadingMore() { calls.add("hideLoadingMore"); }
        @Override public void clearEntries() { calls.add("clearEntries"); }
    }
}
