package com.dradatro.android.groups.detail;

import com.dradatro.android.friends.model.data.User;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.mvp.view.MvpView;

import java.util.List;

import rx.Observable;

/**
 * Contract between the group detail presenter and its view, plus the loader that supplies the
 * group.
 */
public interface DetailContract {

    interface GroupLoader {
        Observable<Group> loadGroup(String id);
    }

    interface View extends MvpView {
        /**
         * Subject ids tag proxy actions so that persistent actions sharing an id can be grouped.
         * The proxy in this package returns the literal values, so renumbering here must be
         * mirrored there.
         */
        int SUBJECT_DETAIL = 1;
        int SUBJECT_JOIN = 2;
        int SUBJECT_MEMBERLIST = 3;
        int SUBJECT_LEADERBOARD = 4;
        int SUBJECT_MENU = 5;
        int SUBJECT_INVITE = 6;

        void showGroupBasicInfo(Group group);

        void showMemberListLoading();

        /**
         * The proxy names the flag isMemberListLimited but passes it through unchanged as hasMore.
         */
        void showMembers(List<User> users, boolean hasMore);

        void displayFullMemberList(Group group);

        void showLeaderboardAction();

        void showJoinContainer();

        void showJoinProgress();

        void showJustJoined();

        void showJoinFailed();

        void displayLeaderboard(Group group);

        void showInviteSection();

        void hideInviteSection();

        void displayInviteScreen(Group group);

        void showGroupLoading();

        void close();

        void showErrorDialog(int title, int message);

        void setLeaveMenuItemVisibility(boolean visibility);

        void showErrorGroupNotFound();

        void showErrorNoConnectionState();

        void hideErrorState();
    }
}
