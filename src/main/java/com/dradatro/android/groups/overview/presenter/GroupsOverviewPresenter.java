/*
 * Starts loading the overview lists as soon as it is constructed, pushes each result to the
 * attached OverviewContract.View, and handles joining a group. Three repository streams feed two
 * lists: getOtherGroups and getSuggestedGroups2 both fill joinedGroups, and getJoinedGroups fills
 * suggestedGroups. The local result from getOtherGroups is applied only if no joined list has
 * arrived yet. The result from getSuggestedGroups2 always overwrites it and is the only one that
 * hides the joined loading indicator. refresh drops the pending loads, clears both lists and
 * reloads; joins go into a CompositeSubscription of their own, and destroy handles both.
 */
package com.dradatro.android.groups.overview.presenter;

import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.groups.state.GroupState;
import com.dradatro.android.groups.memberlist.MemberListContract;
import com.dradatro.android.groups.overview.OverviewContract;
import com.dradatro.android.mvp.presenter2.BasePresenter;

import java.util.List;

import rx.Scheduler;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter for the overview screen of groups
 */
public class GroupsOverviewPresenter extends BasePresenter<OverviewContract.View> {

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Joins are kept apart from the loads, so a refresh does not drop a pending join.
     */
    private final CompositeSubscription joinSubscriptions = new CompositeSubscription();
    private final OverviewContract.OverviewRepository repository;
    private final MemberListContract.MemberListRepository memberListRepository;
    /**
     * The scheduler results are delivered on. The fragment passes the Android main thread, so view
     * calls happen there.
     */
    private final Scheduler scheduler;

    /**
     * Null means no joined list has been applied yet. onJoinedGroupsLoaded relies on this to
     * decide whether its result is still needed.
     */
    private List<Group> joinedGroups;
    private List<Group> suggestedGroups;

    public GroupsOverviewPresenter(OverviewContract.OverviewRepository groupsOverviewRepository, MemberListContract.MemberListRepository memberListRepository, Scheduler scheduler) {
        super(OverviewContract.View.class);

        this.repository = groupsOverviewRepository;
        this.memberListRepository = memberListRepository;

        this.scheduler = scheduler;
        // Loading starts in the constructor, so every new presenter instance loads once; later
        // reloads go through refresh.
        loadGroups();
    }

    public void onJoinedGroupsLoaded(List<Group> joinedGroups) {
        if (this.joinedGroups != null) {
            // A result was already loaded, so this one is skipped
            return;
        }

        // Reached only for the first joined list. An empty list switches the caption to its empty
        // state instead of showing items, and the joined loading indicator is left as it is.
        this.joinedGroups = joinedGroups;
        if (this.joinedGroups.isEmpty()) {
            view.showEmptyStateForJoinedGroups();
        } else {
            view.showJoinedGroups(joinedGroups);
        }
    }

    public void onSuggestedGroupsLoaded(List<Group> suggestedGroups) {
        this.suggestedGroups = suggestedGroups;
        view.hideLoadingIndicatorForSuggestedGroups();
        view.showSuggestedGroups(suggestedGroups);
    }

    /**
     * Always replaces joinedGroups, even if the local list was shown first, and it ends the joined
     * loading state.
     */
    public void onCachedGroupsLoaded(List<Group> joinedGroups) {
        this.joinedGroups = joinedGroups;
        if (this.joinedGroups.isEmpty()) {
            view.showEmptyStateForJoinedGroups();
        } else {
            view.showJoinedGroups(this.joinedGroups);
        }
        view.hideLoadingIndicatorForJoinedGroups();
    }

    public void joinGroup(final Group group) {
        joinSubscriptions.add(memberListRepository.joinGroup2(group, true)
                .subscribeOn(Schedulers.io())
                .observeOn(scheduler)
                .subscribe(new Action1<GroupState>() {
                    @Override
                    public void call(GroupState membership) {
                        // The repository sets the state's pending flag when the join request went
                        // through; otherwise the join failed. On success,
                        // the same Group object the adapter holds is marked as a member before the
                        // detail screen opens with the congrats flag set.
                        if (membership.isPending()) {
                            group.isUserMember = true;
                            view.startDetailScreen(membership.getGroup(), true);
                        } else {
                            view.showJoinFailed();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        view.showJoinFailed();
                    }
                }));
    }

    public void refresh() {
        // Clearing the joined list reopens the guard in onJoinedGroupsLoaded, so the local result
        // can be shown again on reload.
        subscriptions.clear();
        joinedGroups = null;
        suggestedGroups = null;

        loadGroups();
    }

    @Override
    public void destroy() {
        subscriptions.clear();
        joinSubscriptions.clear();
    }

    private void loadGroups() {
        // The local content-provider list. It is shown as the joined groups only if it arrives
        // before the loader result.
        subscriptions.add(
                repository.getOtherGroups()
                        .subscribeOn(Schedulers.io())
                        .observeOn(scheduler)
                        .subscribe(new Action1<List<Group>>() {
                            @Override
                            public void call(List<Group> groups) {
                                onJoinedGroupsLoaded(groups);
                            }
                        })
        );

        // The loader result. It replaces whatever joined list is shown and hides the joined
        // loading indicator.
        subscriptions.add(
                repository.getSuggestedGroups2()
                        .subscribeOn(Schedulers.io())
                        .observeOn(scheduler)
                        .subscribe(new Action1<List<Group>>() {
                                    @Override
                                    public void call(List<Group> groups) {
                                        onCachedGroupsLoaded(groups);
                                    }
                                },

                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable e) {
                                        // on error the joined loading indicator is hidden
                                        view.hideLoadingIndicatorForJoinedGroups();
                                    }
                                }
                        )
        );

        // Server groups the user has not joined. This stream feeds the suggested section and hides
        // its indicator.
        subscriptions.add(
                repository.getJoinedGroups()
                        .subscribeOn(Schedulers.io())
                        .observeOn(scheduler)
                        .subscribe(new Action1<List<Group>>() {
                                    @Override
                                    public void call(List<Group> groups) {
                                        onSuggestedGroupsLoaded(groups);
                                    }
                                },

                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable e) {
                                        // on error the suggested loading indicator is hidden
                                        view.hideLoadingIndicatorForSuggestedGroups();
                                    }
                                }
                        )
        );

        // The suggested indicator is hidden by onSuggestedGroupsLoaded and the joined one by
        // onCachedGroupsLoaded, or by the matching error handler.
        view.showLoadingIndicatorForJoinedGroups();
        view.showLoadingIndicatorForSuggestedGroups();
    }


}
