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
}
