/*
 * Defines how a group detail screen and its presenter talk to each other. It has three parts: a
 * loader that emits a Group for an id, the View operations that can be called on the screen, and a
 * proxy that implements View. The proxy turns every View call into a small action object. That
 * object captures the arguments and is handed to the inherited dispatch method. When the action's
 * execute is later given a real view, it makes the same call with the captured values. Each action
 * also reports a subject code and a persistent flag through the ViewProxy.ViewAction interface.
 */
package com.dradatro.android.groups.detail;

import com.dradatro.android.friends.model.data.User;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.mvp.view.MvpView;

import java.util.List;

import rx.Observable;
import com.dradatro.android.mvp.view.proxy.ViewProxy;

public interface DetailContract {

    /**
     * Callers receive the group as an Observable, so a failed load reaches them as an error
     * emission rather than being thrown from this method; RemoteGroupLoader is one implementation.
     */
    interface GroupLoader {
        Observable<Group> loadGroup(String id);
    }

    interface View extends MvpView {
        /**
         * Subject codes are returned by the proxy actions' getSubject: 1 for header, loading and
         * error states, 2 for the join area, 3 for the member list, 4 for the leaderboard action,
         * 5 for the menu and 6 for the invite section. Actions that return 0 match none of these
         * constants.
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
         * The proxy passes the list and the boolean through unchanged; its own parameter for the
         * boolean is named isMemberListLimited, but the value is stored as hasMore and delivered
         * here as the second argument.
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

        /**
         * Both values are plain ints, kept as they are in ShowErrorDialogAction and replayed
         * unchanged.
         */
        void showErrorDialog(int title, int message);

        void setLeaveMenuItemVisibility(boolean visibility);

        void showErrorGroupNotFound();

        void showErrorNoConnectionState();

        void hideErrorState();
    }

    /**
     * Implements View by recording calls instead of rendering them: each method builds one action
     * holding its arguments and passes it to dispatch. No method here touches a real screen.
     * Within this class, every action with a nonzero subject reports persistent as true and every
     * action with subject 0 reports false. For example, ShowJoinProgressAction is subject 2 and
     * persistent, while ShowJoinFailedAction is subject 0 and not persistent.
     */
    public static class ViewViewProxy extends ViewProxy<DetailContract.View> implements DetailContract.View {
        @Override
        public void showErrorGroupNotFound() {
            // Each call builds a fresh action, so two calls dispatch two separate objects even
            // when their arguments are equal.
            dispatch(new ShowErrorGroupNotFoundAction());
        }

        @Override
        public void hideErrorState() {
            dispatch(new HideErrorStateAction());
        }

        @Override
        public void showGroupLoading() {
            dispatch(new ShowGroupLoadingAction());
        }

        @Override
        public void close() {
            dispatch(new CloseScreenAction());
        }

        @Override
        public void showErrorDialog(int title, int message) {
            dispatch(new ShowErrorDialogAction(title, message));
        }

        @Override
        public void displayLeaderboard(Group group) {
            dispatch(new DisplayLeaderboardAction(group));
        }

        @Override
        public void hideInviteSection() {
            dispatch(new HideInviteSectionAction());
        }

        @Override
        public void displayInviteScreen(Group group) {
            dispatch(new DisplayInviteScreenAction(group));
        }

        @Override
        public void displayFullMemberList(Group group) {
            dispatch(new DisplayFullMemberListAction(group));
        }

        @Override
        public void showInviteSection() {
            dispatch(new ShowInviteSectionAction());
        }

        @Override
        public void showJoinProgress() {
            dispatch(new ShowJoinProgressAction());
        }

        @Override
        public void showErrorNoConnectionState() {
            dispatch(new ShowErrorNoConnectionStateAction());
        }

        @Override
        public void showJustJoined() {
            dispatch(new ShowJustJoinedAction());
        }

        @Override
        public void showJoinFailed() {
            dispatch(new ShowJoinFailedAction());
        }

        @Override
        public void showLeaderboardAction() {
            dispatch(new ShowLeaderboardAction());
        }

        @Override
        public void showJoinContainer() {
            dispatch(new ShowJoinContainerAction());
        }

        @Override
        public void showGroupBasicInfo(Group group) {
            dispatch(new ShowGroupBasicInfoAction(group));
        }

        @Override
        public void showMemberListLoading() {
            dispatch(new ShowMemberListLoadingAction());
        }

        /**
         * The list reference and the boolean go into ShowMembersAction in the same order that
         * View.showMembers expects them.
         */
        @Override
        public void showMembers(List<User> usersList, boolean isMemberListLimited) {
            dispatch(new ShowMembersAction(usersList, isMemberListLimited));
        }

        @Override
        public void setLeaveMenuItemVisibility(boolean visibility) {
            dispatch(new SetLeaveMenuItemVisibilityAction(visibility));
        }

        /**
         * Returns the proxy itself, so code that asks for the view gets an object whose calls go
         * through dispatch rather than straight to a screen.
         */
        @Override
        public DetailContract.View getView() {
            return this;
        }

        /**
         * All actions below share one pattern. The constructor captures arguments in final fields,
         * execute casts and forwards to deliver, deliver makes the matching View call, and
         * getSubject and isPersistent return fixed values.
         */
        private static class ShowGroupBasicInfoAction implements ViewProxy.ViewAction {
            private final Group group;

            private ShowGroupBasicInfoAction(Group group) {
                this.group = group;
            }

            @Override
            public void execute(Object view) {
                // Because execute takes Object, an argument that is not a DetailContract.View
                // fails here with ClassCastException before deliver runs.
                deliver((DetailContract.View) view);
            }

            /**
             * Public and typed, so the same call can be made on a known View without going through
             * the cast in execute.
             */
            public void deliver(DetailContract.View view) {
                view.showGroupBasicInfo(this.group);
            }

            /**
             * 1 equals SUBJECT_DETAIL, shared with ShowGroupLoadingAction, HideErrorStateAction
             * and ShowErrorGroupNotFoundAction.
             */
            @Override
            public int getSubject() {
                return 1;
            }

            @Override
            public boolean isPersistent() {
                // True, like every action here whose subject is nonzero.
                return true;
            }
        }

        private static class ShowMemberListLoadingAction implements ViewProxy.ViewAction {
            private ShowMemberListLoadingAction() {
            }

            @Override
            public void execute(Object view) {
                deliver((DetailContract.View) view);
            }

            public void deliver(DetailContract.View view) {
                view.showMemberListLoading();
            }

            @Override
            public int getSubject() {
                // 3 equals SUBJECT_MEMBERLIST, shared with ShowMembersAction; both are persistent.
                return 3;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }
        }

        private static class ShowMembersAction implements ViewProxy.ViewAction {
            private final boolean hasMore;
            /**
             * Stores the list reference given to showMembers, so any change made to that list
             * before delivery is what the view receives.
             */
            private final List<User> members;

            private ShowMembersAction(List<User> members, boolean hasMore) {
                this.members = members;
                this.hasMore = hasMore;
            }

            @Override
            public void execute(Object view) {
                deliver((DetailContract.View) view);
            }

            public void deliver(DetailContract.View view) {
                view.showMembers(this.members, this.hasMore);
            }

            @Override
            public int getSubject() {
                return 3;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }
        }

        private static class DisplayFullMemberListAction implements ViewProxy.ViewAction {
            private final Group group;

            private DisplayFullMemberListAction(Group group) {
                this.group = group;
            }

            @Override
            public void execute(Object view) {
                deliver((DetailContract.View) view);
            }

            public void deliver(DetailContract.View view) {
                view.displayFullMemberList(this.group);
            }

            /**
             * 0 matches no SUBJECT constant; opening the full member list uses it along with the
             * other navigation and dialog actions.
             */
            @Override
            public int getSubject() {
                return 0;
            }

            @Override
            public boolean isPersistent() {
                return false;
            }
        }

        private static class ShowLeaderboardAction implements ViewProxy.ViewAction {
            private ShowLeaderboardAction() {
            }

            @Override
            public void execute(Object view) {
                deliver((DetailContract.View) view);
            }

            public void deliver(DetailContract.View view) {
                view.showLeaderboardAction();
            }

            @Override
            public int getSubject() {
                // 4 equals SUBJECT_LEADERBOARD and only this action uses it;
                // DisplayLeaderboardAction, which opens the leaderboard, uses 0 instead.
                return 4;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }
        }

        private static class ShowJoinContainerAction implements ViewProxy.ViewAction {
            private ShowJoinContainerAction() {
            }

            @Override
            public void execute(Object view) {
                deliver((DetailContract.View) view);
            }

            public void deliver(DetailContract.View view) {
                view.showJoinContainer();
            }

            @Override
            public int getSubject() {
                // 2 equals SUBJECT_JOIN, shared by the container, progress and just-joined
                // actions.
                return 2;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }
        }

        private static class ShowJoinProgressAction implements ViewProxy.ViewAction {
            private ShowJoinProgressAction() {
            }

            @Override
            public void execute(Object view) {
                deliver((DetailContract.View) view);
            }

            public void deliver(DetailContract.View view) {
                view.showJoinProgress();
            }

            @Override
            public int getSubject() {
                return 2;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }
        }

        private static class ShowJustJoinedAction implements ViewProxy.ViewAction {
            private ShowJustJoinedAction() {
            }

            @Override
            public void execute(Object view) {
                deliver((DetailContract.View) view);
            }

            public void deliver(DetailContract.View view) {
                view.showJustJoined();
            }

            @Override
            public int getSubject() {
                return 2;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }
        }

        private static class ShowJoinFailedAction implements ViewProxy.ViewAction {
            private ShowJoinFailedAction() {
            }

            @Override
            public void execute(Object view) {
                deliver((DetailContract.View) view);
            }

            public void deliver(DetailContract.View view) {
                view.showJoinFailed();
            }

            @Override
            public int getSubject() {
                // Unlike the other join actions, the failure uses subject 0 and is not persistent.
                return 0;
            }

            @Override
            public boolean isPersistent() {
                return false;
            }
        }

        private static class DisplayLeaderboardAction implements ViewProxy.ViewAction {
            private final Group group;

            private DisplayLeaderboardAction(Group group) {
                this.group = group;
            }

            @Override
            public void execute(Object view) {
                deliver((DetailContract.View) view);
            }

            public void deliver(DetailContract.View view) {
                view.displayLeaderboard(this.group);
            }

            @Override
            public int getSubject() {
                // Opening the leaderboard carries the group and is subject 0 and not persistent,
                // in contrast to ShowLeaderboardAction.
                return 0;
            }

            @Override
            public boolean isPersistent() {
                return false;
            }
        }

        private static class ShowInviteSectionAction implements ViewProxy.ViewAction {
            private ShowInviteSectionAction() {
            }

            @Override
            public void execute(Object view) {
                deliver((DetailContract.View) view);
            }

            public void deliver(DetailContract.View view) {
                view.showInviteSection();
            }

            @Override
            public int getSubject() {
                // 6 equals SUBJECT_INVITE; HideInviteSectionAction uses the same subject and the
                // same persistent flag.
                return 6;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }
        }

        private static class DisplayInviteScreenAction implements ViewProxy.ViewAction {
            private final Group group;

            private DisplayInviteScreenAction(Group group) {
                this.group = group;
            }

            @Override
            public void execute(Object view) {
                deliver((DetailContract.View) view);
            }

            public void deliver(DetailContract.View view) {
                view.displayInviteScreen(this.group);
            }

            @Override
            public int getSubject() {
                // Subject 0 and not persistent, like the other actions that open another screen.
                return 0;
            }

            @Override
            public boolean isPersistent() {
                return false;
            }
        }

        private static class HideInviteSectionAction implements ViewProxy.ViewAction {
            private HideInviteSectionAction() {
            }

            @Override
            public void execute(Object view) {
                deliver((DetailContract.View) view);
            }

            public void deliver(DetailContract.View view) {
                view.hideInviteSection();
            }

            @Override
            public int getSubject() {
                // Shares subject 6 with ShowInviteSectionAction, so showing and hiding the invite
                // section are reported under one code.
                return 6;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }
        }

        private static class CloseScreenAction implements ViewProxy.ViewAction {
            private CloseScreenAction() {
            }

            @Override
            public void execute(Object view) {
                deliver((DetailContract.View) view);
            }

            public void deliver(DetailContract.View view) {
                view.close();
            }

            @Override
            public int getSubject() {
                // Closing the screen is subject 0 and not persistent.
                return 0;
            }

            @Override
            public boolean isPersistent() {
                return false;
            }
        }

        private static class ShowErrorDialogAction implements ViewProxy.ViewAction {
            /**
             * The title and message are kept as the ints passed to showErrorDialog, with no lookup
             * here.
             */
            private final int title;
            private final int message;

            private ShowErrorDialogAction(int title, int message) {
                this.title = title;
                this.message = message;
            }

            @Override
            public void execute(Object view) {
                deliver((DetailContract.View) view);
            }

            public void deliver(DetailContract.View view) {
                view.showErrorDialog(this.title, this.message);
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

        private static class ShowGroupLoadingAction implements ViewProxy.ViewAction {
            private ShowGroupLoadingAction() {
            }

            @Override
            public void execute(Object view) {
                deliver((DetailContract.View) view);
            }

            public void deliver(DetailContract.View view) {
                view.showGroupLoading();
            }

            @Override
            public int getSubject() {
                // Loading shares subject 1 with the basic info and the two error-state actions
                // that also return 1.
                return 1;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }
        }

        private static class SetLeaveMenuItemVisibilityAction implements ViewProxy.ViewAction {
            private final boolean visibility;

            private SetLeaveMenuItemVisibilityAction(boolean visibility) {
                this.visibility = visibility;
            }

            @Override
            public void execute(Object view) {
                deliver((DetailContract.View) view);
            }

            public void deliver(DetailContract.View view) {
                view.setLeaveMenuItemVisibility(this.visibility);
            }

            @Override
            public int getSubject() {
                // 5 equals SUBJECT_MENU; only the leave menu item visibility uses it.
                return 5;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }
        }

        private static class ShowErrorNoConnectionStateAction implements ViewProxy.ViewAction {
            private ShowErrorNoConnectionStateAction() {
            }

            @Override
            public void execute(Object view) {
                deliver((DetailContract.View) view);
            }

            public void deliver(DetailContract.View view) {
                view.showErrorNoConnectionState();
            }

            @Override
            public int getSubject() {
                // The no-connection error is subject 0 and not persistent, while the
                // group-not-found error is subject 1 and persistent.
                return 0;
            }

            @Override
            public boolean isPersistent() {
                return false;
            }
        }

        private static class HideErrorStateAction implements ViewProxy.ViewAction {
            private HideErrorStateAction() {
            }

            @Override
            public void execute(Object view) {
                deliver((DetailContract.View) view);
            }

            public void deliver(DetailContract.View view) {
                view.hideErrorState();
            }

            @Override
            public int getSubject() {
                // Subject 1 and persistent, matching ShowErrorGroupNotFoundAction.
                return 1;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }
        }

        private static class ShowErrorGroupNotFoundAction implements ViewProxy.ViewAction {
            private ShowErrorGroupNotFoundAction() {
            }

            @Override
            public void execute(Object view) {
                deliver((DetailContract.View) view);
            }

            public void deliver(DetailContract.View view) {
                view.showErrorGroupNotFound();
            }

            @Override
            public int getSubject() {
                // Subject 1 (SUBJECT_DETAIL) and persistent, the same values as group loading and
                // basic info.
                return 1;
            }

            @Override
            public boolean isPersistent() {
                return true;
            }
        }
    }
}
