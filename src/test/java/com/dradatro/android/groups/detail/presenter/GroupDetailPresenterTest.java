/*
 * Tests GroupDetailPresenter against a recording fake view and a canned repository, with every
 * scheduler made immediate so the Observables finish synchronously inside each call. A presenter
 * is built either from a Group object or from a group id plus a loader, and is attached with
 * onViewAttached. The assertions then check the ordered list of view method names the presenter
 * called. JUnit makes new fields for each test, so the list starts empty, but a test must clear it
 * itself when it attaches the same view again.
 */
package com.dradatro.android.groups.detail.presenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradatro.android.friends.model.data.User;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.groups.data.data.MemberListAndGroup;
import com.dradatro.android.groups.detail.DetailContract;
import com.dradatro.android.groups.memberlist.MemberListContract;
import com.dradatro.android.groups.state.GroupState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import rx.Observable;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** The local rules of a group's detail screen: load errors, joining, leaving, the invite section. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailPresenterTest {

    /**
     * Every presenter attached in a test shares this view, so tests clear its calls between steps.
     */
    private final RecordingView view = new RecordingView();
    /**
     * joinResult and leaveStatus are set before each step to choose the outcome of the next join
     * or leave.
     */
    private final FakeRepository repository = new FakeRepository();

    @Before
    public void setUp() {
        // Schedulers.io() is routed to the immediate scheduler so work the presenter schedules
        // there runs on the calling thread; otherwise the assertions could run before the results
        // arrive.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
    }

    @After
    public void tearDown() {
        // The hook is reset so later test classes get the real io scheduler again.
        RxJavaHooks.reset();
    }

    @Test
    public void onlyA404MeansTheGroupIsMissing() {
        // An HTTP 404 from the loader maps to the not-found state.
        assertTrue(loadWithError(httpError(404)).contains("showErrorGroupNotFound"));

        // A 500 is treated like a lost connection, not like a missing group.
        List<String> serverError = loadWithError(httpError(500));
        assertTrue(serverError.contains("showErrorNoConnectionState"));
        assertFalse(serverError.contains("showErrorGroupNotFound"));

        // A network error with no response at all also maps to the no-connection state.
        assertTrue(loadWithError(RetrofitError.networkError("https://ws.example/groups", new IOException()))
                .contains("showErrorNoConnectionState"));
    }

    @Test
    public void membersOfSmallGroupsMayInviteAndOthersMayJoin() {
        // A member of a group with 3 members sees the invite section and the member list.
        attach(new GroupDetailPresenter(group(true, 3), false, repository, Schedulers.immediate()));
        assertTrue(view.calls.contains("showInviteSection"));
        assertTrue(view.calls.contains("showMembers"));

        view.calls.clear();
        // At 4 members the invite section is hidden, so the limit lies between 3 and 4.
        attach(new GroupDetailPresenter(group(true, 4), false, repository, Schedulers.immediate()));
        assertTrue(view.calls.contains("hideInviteSection"));
        assertFalse(view.calls.contains("showInviteSection"));

        view.calls.clear();
        // A non-member gets the join container and no member list.
        attach(new GroupDetailPresenter(group(false, 3), false, repository, Schedulers.immediate()));
        assertTrue(view.calls.contains("showJoinContainer"));
        assertFalse(view.calls.contains("showMembers"));
    }

    @Test
    public void joinSucceedsOnlyWithAPendingMembership() {
        Group group = group(false, 10);
        // The presenter is attached before joining so it has a view to report to.
        GroupDetailPresenter presenter = attach(new GroupDetailPresenter(group, false, repository, Schedulers.immediate()));

        // Only the third constructor argument differs between this successful join and the failed
        // join below.
        repository.joinResult = new GroupState(group, false, true);
        presenter.joinGroup();
        // On success the presenter sets isUserMember on the same Group instance it was given.
        assertTrue(group.isUserMember);
        assertTrue(view.calls.contains("showJustJoined"));

        // A new Group keeps the first join's change to isUserMember out of this case.
        Group other = group(false, 10);
        presenter = attach(new GroupDetailPresenter(other, false, repository, Schedulers.immediate()));
        // The list is cleared after attaching, so only the calls caused by joinGroup are checked.
        view.calls.clear();
        repository.joinResult = new GroupState(other, false, false);
        presenter.joinGroup();
        assertFalse(other.isUserMember);
        assertTrue(view.calls.contains("showJoinFailed"));
    }

    @Test
    public void leavingClosesTheScreenOnlyOn200Or204() {
        GroupDetailPresenter presenter = attach(new GroupDetailPresenter(group(true, 10), false, repository, Schedulers.immediate()));

        // 204 No Content counts as a successful leave and closes the screen.
        repository.leaveStatus = 204;
        presenter.leaveGroup();
        assertTrue(view.calls.contains("close"));

        view.calls.clear();
        // Any other status, here 500, keeps the screen open and shows the error dialog.
        repository.leaveStatus = 500;
        presenter.leaveGroup();
        assertFalse(view.calls.contains("close"));
        assertTrue(view.calls.contains("showErrorDialog"));
    }

    /**
     * Builds a presenter through the id-and-loader constructor with a loader that fails at once
     * with the given error, attaches it, and returns a copy of the recorded calls so later clears
     * cannot change the result.
     */
    private List<String> loadWithError(final Throwable error) {
        view.calls.clear();
        // The repository is passed as well, but here only the loader's error decides the outcome.
        attach(new GroupDetailPresenter("my-group", repository, new DetailContract.GroupLoader() {
            @Override
            public Observable<Group> loadGroup(String id) {
                return Observable.error(error);
            }
        }, Schedulers.immediate()));
        return new ArrayList<>(view.calls);
    }

    private GroupDetailPresenter attach(GroupDetailPresenter presenter) {
        presenter.onViewAttached(view);
        return presenter;
    }

    /**
     * Builds a Retrofit HTTP error with an empty reason, no headers and no body, so the status is
     * the only data that tells the cases apart.
     */
    private static RetrofitError httpError(int status) {
        Response response = new Response("https://ws.example/groups", status, "", Collections.<Header>emptyList(), null);
        return RetrofitError.httpError("https://ws.example/groups", response, null, null);
    }

    /**
     * A minimal Group with a fixed id and name; only membership and member count vary between
     * tests.
     */
    private static Group group(boolean member, int memberCount) {
        Group group = new Group();
        group.id = "g1";
        group.name = "Trail riders";
        group.isUserMember = member;
        group.memberCount = memberCount;
        return group;
    }

    /**
     * Returns canned Observables that emit at once: empty member lists, and whatever joinResult
     * and leaveStatus hold when called.
     */
    private static class FakeRepository implements MemberListContract.MemberListRepository {
        GroupState joinResult;
        int leaveStatus;

        @Override
        public Observable<MemberListAndGroup> loadMembers(Group group, boolean limited) {
            // An empty member list paired with a null second value.
            return Observable.just(new MemberListAndGroup(new ArrayList<User>(), null));
        }

        @Override
        public Observable<List<User>> loadNextMembers(Group group) {
            return Observable.just((List<User>) new ArrayList<User>());
        }

        @Override
        public Observable<GroupState> joinGroup2(Group group, boolean userTriggered) {
            // If joinResult was never set, this emits null.
            return Observable.just(joinResult);
        }

        @Override
        public Observable<Integer> leaveGroup2(Group group) {
            return Observable.just(leaveStatus);
        }
    }

    /**
     * Records each view call by method name and ignores the arguments, so tests can only check
     * which calls happened.
     */
    private static class RecordingView implements DetailContract.View {
        final List<String> calls = new ArrayList<>();

        @Override public void showGroupBasicInfo(Group group) { calls.add("showGroupBasicInfo"); }
        @Override public void showMemberListLoading() { calls.add("showMemberListLoading"); }
        @Override public void showMembers(List<User> users, boolean hasMore) { calls.add("showMembers"); }
        @Override public void displayFullMemberList(Group group) { calls.add("displayFullMemberList"); }
        @Override public void showLeaderboardAction() { calls.add("showLeaderboardAction"); }
        @Override public void showJoinContainer() { calls.add("showJoinContainer"); }
        @Override public void showJoinProgress() { calls.add("showJoinProgress"); }
        @Override public void showJustJoined() { calls.add("showJustJoined"); }
        @Override public void showJoinFailed() { calls.add("showJoinFailed"); }
        @Override public void displayLeaderboard(Group group) { calls.add("displayLeaderboard"); }
        @Override public void showInviteSection() { calls.add("showInviteSection"); }
        @Override public void hideInviteSection() { calls.add("hideInviteSection"); }
        @Override public void displayInviteScreen(Group group) { calls.add("displayInviteScreen"); }
        @Override public void showGroupLoading() { calls.add("showGroupLoading"); }
        @Override public void close() { calls.add("close"); }
        @Override public void showErrorDialog(int title, int message) { calls.add("showErrorDialog"); }
        @Override public void setLeaveMenuItemVisibility(boolean visibility) { calls.add("setLeaveMenuItemVisibility"); }
        @Override public void showErrorGroupNotFound() { calls.add("showErrorGroupNotFound"); }
        @Override public void showErrorNoConnectionState() { calls.add("showErrorNoConnectionState"); }
        @Override public void hideErrorState() { calls.add("hideErrorState"); }
    }
}
