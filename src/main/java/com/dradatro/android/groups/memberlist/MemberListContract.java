package com.dradatro.android.groups.memberlist;

import com.dradatro.android.friends.model.data.User;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.groups.data.data.MemberListAndGroup;
import com.dradatro.android.groups.state.GroupState;
import com.dradatro.android.mvp.view.MvpView;

import java.util.List;

import rx.Observable;

/**
 * Contract between the member list screen, its presenter and the repository that loads members and
 * joins or leaves a group.
 */
public interface MemberListContract {
    interface MemberListRepository {
        Observable<MemberListAndGroup> loadMembers(Group group, boolean limited);

        Observable<List<User>> loadNextMembers(Group group);

        Observable<GroupState> joinGroup2(Group group, boolean userTriggered);

        Observable<Integer> leaveGroup2(Group group);
    }

    interface View extends MvpView {
        /**
         * Subject id shared by both member actions in the view proxy, so a later member list
         * replaces an earlier one.
         */
        int SUBJECT_MEMBERS = 1;

        void displayMembers(List<User> group);

        void displayMoreMembers(List<User> group);

        void displayInviteScreen(Group group);

    }
}
