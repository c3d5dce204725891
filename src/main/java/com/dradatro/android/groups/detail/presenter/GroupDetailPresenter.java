/*
 * Drives the group detail screen from either a group that is already loaded or a slug, filling the
 * view with the group's info and, for members, loading the member list and showing the leaderboard
 * action. Every asynchronous call subscribes on the io scheduler, delivers on the injected observe
 * scheduler and is added to one CompositeSubscription, which destroy clears. The group field is
 * the shared state: the slug load, each member load and a successful join replace or update it,
 * and later clicks hand the current group to the view. Joining, leaving and retrying are started
 * by the view, and retry only acts for a presenter built from a slug.
 */
package com.dradatro.android.groups.detail.presenter;

import com.dradatro.android.groups.R;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.groups.data.data.MemberListAndGroup;
import com.dradatro.android.groups.detail.DetailContract;
import com.dradatro.android.groups.memberlist.MemberListContract;
import com.dradatro.android.groups.state.GroupState;
import com.dradatro.android.mvp.presenter2.BasePresenter;

import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Scheduler;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GroupDetailPresenter extends BasePresenter<DetailContract.View> {

    /**
     * Set by the first constructor, or later by the slug load and by every member load that
     * delivers a non-null group.
     */
    private Group group;

    private final MemberListContract.MemberListRepository memberListRepository;
    /**
     * Null when built from a group, which is how retry tells the two construction paths apart.
     */
    private final DetailContract.GroupLoader groupRepository;
    private final Scheduler observeScheduler;
    private final String slug;

    /**
     * Collects every subscription this presenter starts, so one clear in destroy unsubscribes them
     * all.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The view is filled right away, and members are only requested when the passed group already
     * says the user is a member; justJoined decides whether the just-joined banner shows.
     */
    public GroupDetailPresenter(Group group, boolean justJoined, MemberListContract.MemberListRepository memberListRepository, Scheduler observeScheduler) {
        super(DetailContract.View.class);
        this.group = group;
        this.memberListRepository = memberListRepository;
        this.groupRepository = null;
        this.observeScheduler = observeScheduler;
        this.slug = null;

        // The check runs before any view call, so a null group throws before the screen is
        // touched.
        if (group == null) {
            throw new IllegalArgumentException("Group can not be null");
        }
        showGroupInfo(justJoined);
        if (group.isUserMember) {
            showLeaderboardAndMembers(justJoined);
        }
    }

    /**
     * The group stays null until the repository delivers it, so the view first shows the group
     * loading state.
     */
    public GroupDetailPresenter(final String slug, MemberListContract.MemberListRepository memberListRepository, DetailContract.GroupLoader groupRepository, Scheduler observeScheduler) {
        super(DetailContract.View.class);
        this.slug = slug;
        this.memberListRepository = memberListRepository;
        this.groupRepository = groupRepository;
        this.observeScheduler = observeScheduler;

        loadGroup(slug);
    }

    private void loadGroup(String slug) {
        // Loading is shown and any earlier error hidden before subscribing, so a retry replaces
        // the error screen with the spinner.
        view.showGroupLoading();
        view.hideErrorState();
        subscriptions.add(
                groupRepository.loadGroup(slug)
                        .subscribeOn(Schedulers.io())
                        .observeOn(observeScheduler)
                        .subscribe(new Action1<Group>() {
                            @Override
                            public void call(Group group) {
                                onGroupLoaded(group);
                            }

                            public void onGroupLoaded(Group group) {
                                // A null group changes nothing, so the view stays in its loading
                                // state.
                                if (group != null) {
                                    GroupDetailPresenter.this.group = group;
                                    // false keeps the just-joined banner off for a group that was
                                    // fetched rather than joined.
                                    showGroupInfo(false);
                                    if (GroupDetailPresenter.this.group.isUserMember) {
                                        showLeaderboardAndMembers(false);
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                onLoadError(throwable);
                            }

                            public void onLoadError(Throwable throwable) {
                                // Maps failures to screens: a RetrofitError without a response (no
                                // network) or with a status such as 500 shows the no-connection
                                // state with its retry button, a 404 shows group-not-found, and
                                // any other throwable also shows no-connection.
                                if (throwable instanceof RetrofitError) {
                                    Response response = ((RetrofitError) throwable).getResponse();
                                    if (response == null) {
                                        view.showErrorNoConnectionState();
                                    } else if (response.getStatus() == 404) {
                                        view.showErrorGroupNotFound();
                                    } else {
                                        view.showErrorNoConnectionState();
                                    }
                                } else {
                                    view.showErrorNoConnectionState();
                                }
                            }
                        })
        );
    }


    @Override
    public void destroy() {
        // CompositeSubscription.clear unsubscribes the running loads but keeps the composite
        // usable for later adds.
        subscriptions.clear();
    }

    /**
     * A failed join stream shows the join error and brings the join button back.
     */
    public void joinGroup() {
        // The join button is swapped for a progress bar first; both failure paths call
        // showJoinError to bring it back.
        view.showJoinProgress();
        subscriptions.add(memberListRepository.joinGroup2(group, false)
                .subscribeOn(Schedulers.io())
                .observeOn(observeScheduler)
                .subscribe(new Action1<GroupState>() {
                    @Override
                    public void call(GroupState membership) {
                        onJoinResult(membership);
                    }

                    public void onJoinResult(GroupState membership) {
                        // The repository sets the state's pending flag when the join request went
                        // through; otherwise the join failed, and the join button comes back.
                        if (membership.isPending()) {
                            markAsMember();
                        } else {
                            showJoinError();
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showJoinError();
                    }
                }));
    }

    private void markAsMember() {
        // The membership flag is set before showGroupInfo, so its member branch runs and shows the
        // just-joined banner and the invite section rule instead of the join container.
        group.isUserMember = true;
        showGroupInfo(true);
        showLeaderboardAndMembers(true);
    }

    private void showJoinError() {
        view.showJoinContainer();
        view.showJoinFailed();
    }

    public void onLeaderboardClicked() {
        view.displayLeaderboard(group);
    }

    public void onInviteClicked() {
        view.displayInviteScreen(group);
    }

    public void leaveGroup() {
        // Only a status of 200 or 204 closes the screen; any other status, for example 403, keeps
        // it open and shows the leave-failed dialog.
        subscriptions.add(memberListRepository.leaveGroup2(group)
                .subscribeOn(Schedulers.io())
                .observeOn(observeScheduler)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer statusCode) {
                        onLeaveResult(statusCode);
                    }

                    public void onLeaveResult(Integer statusCode) {
                        if (statusCode == 200 || statusCode == 204) {
                            view.close();
                        } else {
                            view.showErrorDialog(R.string.groups_error_leave_failed_title, R.string.groups_error_leave_failed_message);
                        }
                    }
                }));
    }

    public void onMemberListClicked() {
        view.displayFullMemberList(group);
    }


    /**
     * Redraws info from the current group: the leave menu item follows canUserLeave; a member sees
     * the invite section only while memberCount is 3 or less (3 shows it, 4 hides it); a
     * non-member sees the join progress bar while joinInProgres is set, otherwise the join button.
     */
    private void showGroupInfo(boolean justJoined) {
        view.showGroupBasicInfo(group);
        view.setLeaveMenuItemVisibility(group.canUserLeave);
        if (group.isUserMember) {
            if (justJoined) {
                view.showJustJoined();
            }
            if (group.memberCount <= 3) {
                view.showInviteSection();
            } else {
                view.hideInviteSection();
            }
        } else {
            if (group.joinInProgres) {
                view.showJoinProgress();
            } else {
                view.showJoinContainer();
            }
        }
    }

    /**
     * showInfo is passed on to loadMembers, where it becomes the justJoined flag when the freshly
     * loaded group redraws the info.
     */
    private void showLeaderboardAndMembers(boolean showInfo) {
        loadMembers(showInfo);
        view.showLeaderboardAction();
    }

    private void loadMembers(final boolean showInfo) {
        view.showMemberListLoading();
        // The member list progress bar is shown first, and the view also hides the join container
        // there, so a member never sees the join button during loading.
        subscriptions.add(this.memberListRepository
                        .loadMembers(group, true)
                        .subscribeOn(Schedulers.io())
                        .observeOn(observeScheduler)
                        .subscribe(new Action1<MemberListAndGroup>() {
                            @Override
                            public void call(MemberListAndGroup result) {
                                onMembersLoaded(result);
                            }

                            public void onMembersLoaded(MemberListAndGroup result) {
                                // The result carries its own copy of the group; when present it
                                // replaces the field so counts and flags shown on screen match the
                                // member list just loaded.
                                Group group = result.getGroup();
                                if (group != null) {
                                    GroupDetailPresenter.this.group = group;
                                    view.showGroupBasicInfo(group);
                                    showGroupInfo(showInfo);
                                }
                                // the list is incomplete when it holds fewer entries than the group's member count
                                view.showMembers(result.getMemberList(), result.getMemberList().size() != GroupDetailPresenter.this.group.memberCount);
                            }
                        })
        );
    }


    public void retry() {
        // For a presenter built from a group, both fields are null and retry does nothing.
        if (groupRepository != null && slug != null) {
            loadGroup(slug);
        }
    }
}
