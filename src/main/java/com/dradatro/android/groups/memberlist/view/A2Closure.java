package com.dradatro.android.groups.memberlist.view;

import com.dradatro.android.groups.paging.InfiniteScrollHelper;

/**
 * Forwards the infinite scroll helper's load-more callback to the screen's presenter.
 */
class A2Closure implements InfiniteScrollHelper.OnLoadMoreListener {

    final MemberListFragment screen;

    A2Closure(MemberListFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onLoadMore() {
        screen.presenter.loadMoreMembers();
    }
}
