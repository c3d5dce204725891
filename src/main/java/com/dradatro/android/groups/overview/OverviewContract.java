package com.dradatro.android.groups.overview;

import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.mvp.view.MvpView;

import java.util.List;

import rx.Observable;

/**
 * Contract between the group overview screen and its presenter.
 */
public interface OverviewContract {
    interface View extends MvpView {

        /**
         * Subject ids group view actions so that a newer persistent action can stand for older
         * ones with the same id. 0 is used for actions with no shared subject.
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

    interface OverviewRepository {
        Observable<List<Group>> getJoinedGroups();

        Observable<List<Group>> getSuggestedGroups2();

        Observable<List<Group>> getOtherGroups();
    }
}
