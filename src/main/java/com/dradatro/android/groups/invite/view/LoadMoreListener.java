package com.dradatro.android.groups.invite.view;

import com.dradatro.android.groups.paging.InfiniteScrollHelper;

/**
 * Forwards each load-more event from the infinite-scroll helper to the fragment's presenter, so
 * the next page of users is loaded.
 */
class LoadMoreListener implements InfiniteScrollHelper.OnLoadMoreListener {
    final GroupInviteFragment fragment;

    LoadMoreListener(GroupInviteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        // presenter is read at every call, not captured once.
        fragment.presenter.loadMoreUsers();
    }
}
