/*
 * Loads users who can be invited to a group and feeds them to the invite view page by page. The
 * constructor starts the first-page load at once. Its result hides the spinner, hands the list to
 * the view and drops the friends caption when nothing came back. loadMoreUsers asks the data
 * source for the next page of the same group and has the view append it, but only once the first
 * load has begun. Both loads go through the shared subscriptions field, which destroy also calls
 * into.
 */
package com.dradatro.android.groups.invite.presenter;

import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.groups.data.data.UserForInvite;
import com.dradatro.android.groups.invite.InviteContract;
import com.dradatro.android.mvp.presenter2.BasePresenter;

import java.util.List;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class InvitePresenter extends BasePresenter<InviteContract.View> {

    private final InviteContract.DataSource dataSource;
    private final Scheduler scheduler;

    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    private Group group;
    /**
     * Set as soon as the first load starts, not when it finishes; until then loadMoreUsers returns
     * without requesting anything.
     */
    private boolean loaded;

    public InvitePresenter(Group group, InviteContract.DataSource dataSource, Scheduler scheduler) {
        super(InviteContract.View.class);

        this.dataSource = dataSource;
        this.scheduler = scheduler;
        this.group = group;

        loadUsers();
    }

    public void onSearchTextChanged(String text) {
    }

    @Override
    public void destroy() {
        subscriptions.clear();
    }

    private void loadUsers() {
        loaded = true;

        // Spinner and caption are shown before the request so they are on screen while the first
        // page loads; the result callback then hides the spinner and, for an empty page, the
        // caption.
        view.showLoading();
        view.showFriendsCaption();

        subscriptions.clear();

        subscriptions.add(dataSource
                .loadFirstPage(group)
                .subscribeOn(Schedulers.io())
                .observeOn(scheduler)
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onUsersLoaded((List<UserForInvite>)o);
                    }

                    public void onUsersLoaded(List<UserForInvite> users) {
                        view.hideLoading();
                        view.showList(users);
                        // An empty first page leaves a list with zero rows, and hiding the caption
                        // keeps a lone caption row from showing above nothing.
                        if(users.isEmpty()) {
                            view.hideFriendsCaption();
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoading();
                        view.showError();
                    }
                }));
    }

    public void loadMoreUsers() {
        if(!loaded) {
            return;
        }

        subscriptions.clear();

        subscriptions.add(dataSource
                .loadNextPage(group)
                .subscribeOn(Schedulers.io())
                .observeOn(scheduler)
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onUsersLoaded((List<UserForInvite>)o);
                    }

                    // Next pages go to showMoreUsers, which appends, rather than showList, which
                    // would replace the rows already loaded.
                    public void onUsersLoaded(List<UserForInvite> users) {
                        view.showMoreUsers(users);
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showError();
                    }
                }));
    }
}
