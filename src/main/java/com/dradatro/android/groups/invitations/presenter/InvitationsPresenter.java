/*
 * Presenter for the invitations view. It holds the model and scheduler the fragment passes in,
 * plus a subscription container that destroy acts on.
 */
package com.dradatro.android.groups.invitations.presenter;

import com.dradatro.android.groups.invitations.InvitationsContract;
import com.dradatro.android.mvp.presenter2.BasePresenter;

import rx.Scheduler;
import rx.subscriptions.CompositeSubscription;

public class InvitationsPresenter extends BasePresenter<InvitationsContract.View> {

    private CompositeSubscription subscriptions = new CompositeSubscription();
    private InvitationsContract.Model model;
    private Scheduler scheduler;

    public InvitationsPresenter(InvitationsContract.Model model, Scheduler scheduler) {
        // Passes the view interface type to BasePresenter.
        super(InvitationsContract.View.class);

        this.scheduler = scheduler;
        this.model = model;
    }

    @Override
    public void destroy() {
        subscriptions.clear();
    }

}
