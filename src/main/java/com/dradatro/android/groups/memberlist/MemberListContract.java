/*
 * Defines the member-list contract: a repository whose Rx observables load member pages and join
 * or leave a group, a view that shows members or the invite screen, and a proxy that implements
 * that view. The proxy turns each view call into an action object and passes it to dispatch. The
 * real view receives the call only when that action's execute is run on it with the view.
 */
package com.dradatro.android.groups.memberlist;

import com.dradatro.android.friends.model.data.User;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.groups.data.data.MemberListAndGroup;
import com.dradatro.android.groups.state.GroupState;
import com.dradatro.android.mvp.view.MvpView;

import java.util.List;

import rx.Observable;
import com.dradatro.android.mvp.view.proxy.ViewProxy;

public interface MemberListContract {
    interface MemberListRepository {
        Observable<MemberListAndGroup> loadMembers(Group group, boolean limited);

        Observable<List<User>> loadNextMembers(Group group);

        Observable<GroupState> joinGroup2(Group group, boolean userTriggered);

        Observable<Integer> leaveGroup2(Group group);
    }

    interface View extends MvpView {
        /**
         * Subject value reported by both member-list actions; their getSubject returns the literal
         * 1, which equals this constant.
         */
        int SUBJECT_MEMBERS = 1;

        void displayMembers(List<User> group);

        void displayMoreMembers(List<User> group);

        void displayInviteScreen(Group group);

    }

    public static class ViewViewProxy extends ViewProxy<MemberListContract.View>
            implements MemberListContract.View {
        /**
         * Returns the proxy itself, so view calls made through it go to dispatch rather than
         * straight to a concrete view.
         */
        @Override
        public MemberListContract.View getView() {
            return this;
        }

        @Override
        public void displayMembers(List<User> group) {
            dispatch(new ViewViewProxy.MembersAction(group));
        }

        @Override
        public void displayMoreMembers(List<User> group) {
            dispatch(new ViewViewProxy.MoreMembersAction(group));
        }

        @Override
        public void displayInviteScreen(Group group) {
            dispatch(new ViewViewProxy.InviteScreenAction(group));
        }

        /**
         * Holds the group for the invite screen. It reports subject 0 and is not persistent,
         * unlike the two member-list actions.
         */
        private static class InviteScreenAction implements ViewAction<MemberListContract.View> {
            private final Group group;

            private InviteScreenAction(Group group) {
                this.group = group;
            }

            @Override
            public void execute(MemberListContract.View view) {
                view.displayInviteScreen(group);
            }

            @Override
            public int getSubject() {
                return 0;
            }

            @Override
            public boolean isPersistent() {
                return false;
            }
        }

        /**
         * Appends a further page of members when executed. It shares subject 1 with MembersAction
         * and is persistent, so both kinds of member update report the same subject.
         */
        private static class MoreMembersAction implements ViewAction<MemberListContract.View> {
            private final List<User> members;

            private MoreMembersAction(List<User> members) {
                this.members = members;
            }

            @Override
            public void execute(MemberListContract.View view) {
                view.displayMoreMembers(members);
            }

            @Override
            public int getSubject() {
                return 1;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }
        }

        /**
         * Replaces the shown member list with the held list when executed on a view.
         */
        private static class MembersAction implements ViewAction<MemberListContract.View> {
            private final List<User> members;

            private MembersAction(List<User> members) {
                this.members = members;
            }

            @Override
            public void execute(MemberListContract.View view) {
                view.displayMembers(members);
            }

            @Override
            public int getSubject() {
                return 1;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }
        }
    }
}
