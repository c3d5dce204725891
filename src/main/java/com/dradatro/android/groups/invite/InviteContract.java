/*
 * Contract for the invite screen. The view shows pages of inviteable users, loading and caption
 * state, and send results, while the data source supplies the first and next pages for a group as
 * observables.
 */
package com.dradatro.android.groups.invite;

import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.groups.data.data.UserForInvite;
import com.dradatro.android.mvp.view.MvpView;

import java.util.List;

import rx.Observable;
import com.dradatro.android.mvp.view.proxy.ViewProxy;

public interface InviteContract {

    interface View extends MvpView {

        /**
         * Subject codes that the view proxy's actions report, grouping related view calls.
         */
        public static final int SUBJECT_SEND_INVITE = 1;
        public static final int SUBJECT_LIST_STATE_CHANGES = 2;
        public static final int SUBJECT_LIST_EXTENDS = 3;
        public static final int SUBJECT_LIST_CAPTION = 4;

        void showList(List<UserForInvite> users);

        void showMoreUsers(List<UserForInvite> users);

        void showEmptyListState();

        void showConfirmation();

        void showError();

        void showLoading();

        void hideLoading();

        void showFriendsCaption();

        void hideFriendsCaption();
    }

    interface DataSource {
        Observable<List<UserForInvite>> loadFirstPage(Group group);

        Observable<List<UserForInvite>> loadNextPage(Group group);
    }

    interface Repository {
        Observable<List<UserForInvite>> getInitialUsers(Group group);

        Observable<List<UserForInvite>> getMoreUsers(Group group);
    }

    /*
     * Implements the invite view by wrapping each call in a small action object and passing it to
     * dispatch, so the presenter can call the proxy instead of a concrete view. Each action stores any
     * arguments and replays the call on a target cast to InviteContract.View. Each one also reports a
     * subject code and a persistence flag that ViewProxy can use to decide how to treat queued
     * actions. Every action here reports persistent as true, so they differ only in their subject.
     */
    public static class ViewViewProxy extends ViewProxy<InviteContract.View> implements InviteContract.View  {
        /**
         * Holds the list reference as given and makes no copy, so later changes to that list are seen
         * when the action runs.
         */
        private static class ShowListAction implements ViewProxy.ViewAction {
            private final List<UserForInvite> users;

            private ShowListAction(List<UserForInvite> users) {
                this.users = users;
            }

            @Override
            public void execute(Object target) {
                apply((InviteContract.View) target);
            }

            /**
             * apply is the typed form that execute forwards to, and calling it directly runs showList
             * on the given view at once.
             */
            public void apply(final InviteContract.View target) {
                target.showList(this.users);
            }

            @Override
            public int getSubject() {
                // Shares SUBJECT_LIST_STATE_CHANGES with the empty-state and loading actions, so a
                // full list, an empty state, showLoading and hideLoading all fall under one subject.
                return InviteContract.View.SUBJECT_LIST_STATE_CHANGES;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }

        }

        @Override
        public void showList(List<UserForInvite> users)  {
            // The list is captured at call time and reaches the real view only when the action is
            // executed.
            this.dispatch(new ShowListAction(users));
        }
        private static class ShowMoreUsersAction implements ViewProxy.ViewAction {
            private final List<UserForInvite> users;

            private ShowMoreUsersAction(List<UserForInvite> users) {
                this.users = users;
            }

            @Override
            public void execute(Object target) {
                apply((InviteContract.View) target);
            }

            public void apply(final InviteContract.View target) {
                target.showMoreUsers(this.users);
            }

            @Override
            public int getSubject() {
                // Appended pages get their own subject, SUBJECT_LIST_EXTENDS, separate from full-list
                // replacements.
                return InviteContract.View.SUBJECT_LIST_EXTENDS;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }

        }

        @Override
        public void showMoreUsers(List<UserForInvite> users)  {
            this.dispatch(new ShowMoreUsersAction(users));
        }
        private static class ShowEmptyListStateAction implements ViewProxy.ViewAction {
            @Override
            public void execute(Object target) {
                apply((InviteContract.View) target);
            }

            public void apply(final InviteContract.View target) {
                target.showEmptyListState();
            }

            @Override
            public int getSubject() {
                // Uses the same subject as showList, since an empty state is another outcome of
                // loading the list.
                return InviteContract.View.SUBJECT_LIST_STATE_CHANGES;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }

        }

        @Override
        public void showEmptyListState()  {
            // Actions without arguments, like this one, are created fresh on each call and carry no
            // state.
            this.dispatch(new ShowEmptyListStateAction());
        }
        private static class ShowConfirmationAction implements ViewProxy.ViewAction {
            @Override
            public void execute(Object target) {
                apply((InviteContract.View) target);
            }

            public void apply(final InviteContract.View target) {
                target.showConfirmation();
            }

            @Override
            public int getSubject() {
                // Confirmation and error share SUBJECT_SEND_INVITE as the two results of sending an
                // invite.
                return InviteContract.View.SUBJECT_SEND_INVITE;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }

        }

        @Override
        public void showConfirmation()  {
            this.dispatch(new ShowConfirmationAction());
        }
        private static class ShowErrorAction implements ViewProxy.ViewAction {
            @Override
            public void execute(Object target) {
                apply((InviteContract.View) target);
            }

            public void apply(final InviteContract.View target) {
                target.showError();
            }

            @Override
            public int getSubject() {
                return InviteContract.View.SUBJECT_SEND_INVITE;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }

        }

        @Override
        public void showError()  {
            this.dispatch(new ShowErrorAction());
        }
        private static class ShowLoadingAction implements ViewProxy.ViewAction {
            @Override
            public void execute(Object target) {
                apply((InviteContract.View) target);
            }

            public void apply(final InviteContract.View target) {
                target.showLoading();
            }

            @Override
            public int getSubject() {
                // Loading indicators also use the list-state subject, like showList and
                // showEmptyListState.
                return InviteContract.View.SUBJECT_LIST_STATE_CHANGES;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }

        }

        @Override
        public void showLoading()  {
            this.dispatch(new ShowLoadingAction());
        }
        private static class HideLoadingAction implements ViewProxy.ViewAction {
            @Override
            public void execute(Object target) {
                apply((InviteContract.View) target);
            }

            public void apply(final InviteContract.View target) {
                target.hideLoading();
            }

            @Override
            public int getSubject() {
                // hideLoading reports the same subject as showLoading, so both sides of the loading
                // state fall under one subject code.
                return InviteContract.View.SUBJECT_LIST_STATE_CHANGES;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }

        }

        @Override
        public void hideLoading()  {
            this.dispatch(new HideLoadingAction());
        }
        private static class ShowFriendsCaptionAction implements ViewProxy.ViewAction {
            @Override
            public void execute(Object target) {
                apply((InviteContract.View) target);
            }

            public void apply(final InviteContract.View target) {
                target.showFriendsCaption();
            }

            @Override
            public int getSubject() {
                // Showing and hiding the friends caption share SUBJECT_LIST_CAPTION.
                return InviteContract.View.SUBJECT_LIST_CAPTION;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }

        }

        @Override
        public void showFriendsCaption()  {
            this.dispatch(new ShowFriendsCaptionAction());
        }
        private static class HideFriendsCaptionAction implements ViewProxy.ViewAction {
            @Override
            public void execute(Object target) {
                apply((InviteContract.View) target);
            }

            public void apply(final InviteContract.View target) {
                target.hideFriendsCaption();
            }

            @Override
            public int getSubject() {
                return InviteContract.View.SUBJECT_LIST_CAPTION;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }

        }

        @Override
        public void hideFriendsCaption()  {
            this.dispatch(new HideFriendsCaptionAction());
        }

        @Override
        public com.dradatro.android.groups.invite.InviteContract.View getView() {
            return this;
        }

    }
}
