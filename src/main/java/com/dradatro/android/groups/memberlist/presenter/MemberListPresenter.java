/*
 * Loads a group's members through the repository and hands them to the view in two stages: a first
 * page started from the constructor, then further pages on demand. Both requests run the
 * repository work on the io scheduler and deliver results on the scheduler passed in. Both share
 * one CompositeSubscription, so starting a request clears it and cancels any earlier request still
 * held there. The firstPageLoaded and moreRequested flags order the stages so that a next-page
 * request waits for the first page.
 */
package com.dradatro.android.groups.memberlist.presenter;

import com.dradatro.android.friends.model.data.User;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.groups.data.data.MemberListAndGroup;
import com.dradatro.android.groups.memberlist.MemberListContract;
import com.dradatro.android.mvp.presenter2.BasePresenter;

import java.util.List;

import rx.Scheduler;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MemberListPresenter extends BasePresenter<MemberListContract.View> {

    private final Group group;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private MemberListContract.MemberListRepository repository;
    private Scheduler mainScheduler;
    private boolean firstPageLoaded;
    private boolean moreRequested;

    public MemberListPresenter(Group group, MemberListContract.MemberListRepository repository, Scheduler mainScheduler) {
        super(MemberListContract.View.class);
        this.group = group;
        this.repository = repository;
        this.mainScheduler = mainScheduler;

        // The fields are assigned before this check, but the exception still stops construction,
        // so no load is started for a null group.
        if (group == null) {
            throw new IllegalArgumentException("Group can not be null");
        }

        loadMembers();
    }

    @Override
    public void destroy() {
        // Unsubscribes every pending request so no result reaches the view after the presenter is
        // destroyed.
        subscriptions.clear();
    }

    private void loadMembers() {
        subscriptions.clear();

        subscriptions.add(repository.loadMembers(group, false)
                .subscribeOn(Schedulers.io())
                .observeOn(mainScheduler)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        displayMembers((MemberListAndGroup) o);
                    }

                    public void displayMembers(MemberListAndGroup memberListAndGroup) {
                        view.displayMembers(memberListAndGroup.getMemberList());
                        // Set before the deferred call below; otherwise loadMoreMembers would
                        // still see false and defer the request again instead of running it.
                        firstPageLoaded = true;
                        if (moreRequested) {
                            // Reset first so a deferred request is replayed only once.
                            moreRequested = false;
                            loadMoreMembers();
                        }
                    }
                }));
    }

    public void loadMoreMembers() {
        // A request made before the first page has been displayed is deferred until then, so
        // clearing here never cancels the initial page.
        if (!firstPageLoaded) {
            moreRequested = true;
            return;
        }
        // Cancels any earlier request still held in the shared subscription, so only the newest
        // next-page request can deliver its result.
        subscriptions.clear();


        subscriptions.add(repository.loadNextMembers(group)
                .subscribeOn(Schedulers.io())
                .observeOn(mainScheduler)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        displayMoreMembers((List<User>) o);
                    }

                    public void displayMoreMembers(List<User> users) {
                        view.displayMoreMembers(users);
                    }
                }));
    }

    public void openInviteScreen() {
        view.displayInviteScreen(group);
    }
}
