/*
 * Defines the contract for the groups overview: the calls the display accepts, and repository
 * calls that return observable lists of joined, suggested and other groups. ViewViewProxy
 * implements View by turning each call into a small ViewAction object and passing it to
 * ViewProxy's dispatch instead of calling a screen directly. Each action records a subject number
 * and a persistence flag for dispatch. When it is executed, it casts its target to View and makes
 * the matching call with the arguments it captured.
 */
package com.dradatro.android.groups.overview;

import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.mvp.view.MvpView;

import java.util.List;

import rx.Observable;
import com.dradatro.android.mvp.view.proxy.ViewProxy;

public interface OverviewContract {
    interface View extends MvpView {

        /**
         * Subject numbers reported by the proxy's actions through getSubject. Each show/hide pair
         * shares one, and actions with no constant of their own report 0.
         */
        int SUBJECT_LOADING_JOINED = 1;
        int SUBJECT_LOADING_SUGGESTED = 2;
        int SUBJECT_JOINED_GROUPS = 3;

        void showLoadingIndicatorForJoinedGroups();

        void hideLoadingIndicatorForJoinedGroups();

        void showLoadingIndicatorForSuggestedGroups();

        void hideLoadingIndicatorForSuggestedGroups();

        void showEmptyStateForJoinedGroups();

        void showJoinedGroups(List<Group> joine);

        void showSuggestedGroups(List<Group> suggested);

        void startDetailScreen(Group group, boolean startInEditMode);

        void showJoinFailed();
    }

    /**
     * Each list of groups is returned as an rx Observable for the caller to subscribe to and
     * schedule.
     */
    interface OverviewRepository {
        Observable<List<Group>> getJoinedGroups();

        Observable<List<Group>> getSuggestedGroups2();

        Observable<List<Group>> getOtherGroups();
    }

    public static class ViewViewProxy extends ViewProxy<OverviewContract.View> implements OverviewContract.View {
    	public void showLoadingIndicatorForJoinedGroups() {
    		dispatch(new ShowJoinedLoadingAction());
    	}

    	public void hideLoadingIndicatorForJoinedGroups() {
    		dispatch(new HideJoinedLoadingAction());
    	}

    	public void showLoadingIndicatorForSuggestedGroups() {
    		dispatch(new ShowSuggestedLoadingAction());
    	}

    	public void hideLoadingIndicatorForSuggestedGroups() {
    		dispatch(new HideSuggestedLoadingAction());
    	}

    	public void showEmptyStateForJoinedGroups() {
    		dispatch(new ShowEmptyStateAction());
    	}

    	public void showJoinedGroups(java.util.List<Group> joinedGroups) {
    		dispatch(new ShowJoinedGroupsAction(joinedGroups));
    	}

    	public void showSuggestedGroups(java.util.List<Group> suggestedGroups) {
    		dispatch(new ShowSuggestedGroupsAction(suggestedGroups));
    	}

    	/**
    	 * The editInEditMode argument travels as the action's editMode field to the view's
    	 * startInEditMode parameter.
    	 */
    	public void startDetailScreen(Group group, boolean editInEditMode) {
    		dispatch(new StartDetailScreenAction(group, editInEditMode));
    	}

    	public void showJoinFailed() {
    		dispatch(new ShowJoinFailedAction());
    	}

    	/**
    	 * Returns the proxy itself, so code asking for the view receives an object whose calls all
    	 * go through dispatch.
    	 */
    	public OverviewContract.View getView() {
    		return this;
    	}

    	/**
    	 * Returns false from isPersistent, as StartDetailScreenAction does; these two are the only
    	 * actions here that do, and every other action reports true.
    	 */
    	private static class ShowJoinFailedAction implements ViewAction {
    		@Override
    		public int getSubject() {
    			return 0;
    		}

    		@Override
    		public boolean isPersistent() {
    			return false;
    		}

    		/**
    		 * The cast is needed because execute receives the view as a plain Object; a target
    		 * that is not an OverviewContract.View fails with ClassCastException.
    		 */
    		@Override
    		public void execute(Object view) {
    			deliver((OverviewContract.View) view);
    		}

    		public void deliver(OverviewContract.View view) {
    			view.showJoinFailed();
    		}
    	}

    	/**
    	 * Captures the group and edit-mode flag at dispatch time so they are passed unchanged when
    	 * the action is executed.
    	 */
    	private static class StartDetailScreenAction implements ViewAction {
    		@Override
    		public int getSubject() {
    			return 0;
    		}

    		@Override
    		public boolean isPersistent() {
    			return false;
    		}

    		@Override
    		public void execute(Object view) {
    			deliver((OverviewContract.View) view);
    		}

    		private final Group group;

    		private final boolean editMode;

    		private StartDetailScreenAction(Group group, boolean editMode) {
    			this.group = group;
    			this.editMode = editMode;
    		}

    		public void deliver(OverviewContract.View view) {
    			view.startDetailScreen(group, editMode);
    		}
    	}

    	/**
    	 * Persistent like the joined-groups list, but reports subject 0 rather than a constant of
    	 * its own.
    	 */
    	private static class ShowSuggestedGroupsAction implements ViewAction {
    		@Override
    		public int getSubject() {
    			return 0;
    		}

    		@Override
    		public boolean isPersistent() {
    			return true;
    		}

    		@Override
    		public void execute(Object view) {
    			deliver((OverviewContract.View) view);
    		}

    		/**
    		 * Holds the list reference as passed, so later changes to that list are visible when
    		 * the action is delivered.
    		 */
    		private final java.util.List<Group> suggestedGroups;

    		private ShowSuggestedGroupsAction(java.util.List<Group> suggestedGroups) {
    			this.suggestedGroups = suggestedGroups;
    		}

    		public void deliver(OverviewContract.View view) {
    			view.showSuggestedGroups(suggestedGroups);
    		}
    	}

    	/**
    	 * Shares SUBJECT_JOINED_GROUPS with ShowEmptyStateAction, so the joined list and its empty
    	 * state are reported under one subject.
    	 */
    	private static class ShowJoinedGroupsAction implements ViewAction {
    		@Override
    		public int getSubject() {
    			return OverviewContract.View.SUBJECT_JOINED_GROUPS;
    		}

    		@Override
    		public boolean isPersistent() {
    			return true;
    		}

    		@Override
    		public void execute(Object view) {
    			deliver((OverviewContract.View) view);
    		}

    		private final java.util.List<Group> joinedGroups;

    		private ShowJoinedGroupsAction(java.util.List<Group> joinedGroups) {
    			this.joinedGroups = joinedGroups;
    		}

    		public void deliver(OverviewContract.View view) {
    			view.showJoinedGroups(joinedGroups);
    		}
    	}

    	private static class ShowEmptyStateAction implements ViewAction {
    		@Override
    		public int getSubject() {
    			return OverviewContract.View.SUBJECT_JOINED_GROUPS;
    		}

    		@Override
    		public boolean isPersistent() {
    			return true;
    		}

    		@Override
    		public void execute(Object view) {
    			deliver((OverviewContract.View) view);
    		}

    		public void deliver(OverviewContract.View view) {
    			view.showEmptyStateForJoinedGroups();
    		}
    	}

    	/**
    	 * Shares SUBJECT_LOADING_SUGGESTED with ShowSuggestedLoadingAction; the two differ only in
    	 * which view method they call.
    	 */
    	private static class HideSuggestedLoadingAction implements ViewAction {
    		@Override
    		public int getSubject() {
    			return OverviewContract.View.SUBJECT_LOADING_SUGGESTED;
    		}

    		@Override
    		public boolean isPersistent() {
    			return true;
    		}

    		@Override
    		public void execute(Object view) {
    			deliver((OverviewContract.View) view);
    		}

    		public void deliver(OverviewContract.View view) {
    			view.hideLoadingIndicatorForSuggestedGroups();
    		}
    	}

    	private static class ShowSuggestedLoadingAction implements ViewAction {
    		@Override
    		public int getSubject() {
    			return OverviewContract.View.SUBJECT_LOADING_SUGGESTED;
    		}

    		@Override
    		public boolean isPersistent() {
    			return true;
    		}

    		@Override
    		public void execute(Object view) {
    			deliver((OverviewContract.View) view);
    		}

    		public void deliver(OverviewContract.View view) {
    			view.showLoadingIndicatorForSuggestedGroups();
    		}
    	}

    	/**
    	 * Shares SUBJECT_LOADING_JOINED with ShowJoinedLoadingAction, mirroring the
    	 * suggested-groups pair above.
    	 */
    	private static class HideJoinedLoadingAction implements ViewAction {
    		@Override
    		public int getSubject() {
    			return OverviewContract.View.SUBJECT_LOADING_JOINED;
    		}

    		@Override
    		public boolean isPersistent() {
    			return true;
    		}

    		@Override
    		public void execute(Object view) {
    			deliver((OverviewContract.View) view);
    		}

    		public void deliver(OverviewContract.View view) {
    			view.hideLoadingIndicatorForJoinedGroups();
    		}
    	}

    	private static class ShowJoinedLoadingAction implements ViewAction {
    		@Override
    		public int getSubject() {
    			return OverviewContract.View.SUBJECT_LOADING_JOINED;
    		}

    		@Override
    		public boolean isPersistent() {
    			return true;
    		}

    		@Override
    		public void execute(Object view) {
    			deliver((OverviewContract.View) view);
    		}

    		public void deliver(OverviewContract.View view) {
    			view.showLoadingIndicatorForJoinedGroups();
    		}
    	}
    }
}
