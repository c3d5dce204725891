/*
 * Adds load-more paging to a RecyclerView that uses a LinearLayoutManager. On each scroll state
 * change, onLoadMore runs if the last adapter item is visible and the item count differs from the
 * count at the previous trigger.
 */
package com.dradatro.android.groups.paging;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class InfiniteScrollHelper {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public static void addLoadMoreListener(RecyclerView recyclerView, final OnLoadMoreListener listener) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Fails fast, because the listener relies on findLastVisibleItemPosition from
        // LinearLayoutManager.
        if(lm == null || !(recyclerView.getLayoutManager() instanceof  LinearLayoutManager)) {
            throw new IllegalArgumentException("The given RecyclerView needs to have a LinearLayoutManager set.");
        }

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lm;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Item count at the last trigger, which blocks repeat loads until the count changes.
            // Example: with 20 items and item 19 visible, the load fires once and stores 20, and
            // later events do nothing until the count becomes, say, 40. If a load adds no items,
            // the count stays 20 and no further load fires.
            int lastCount = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int dx) {

                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if(adapter == null) {
                    return;
                }

                int count = adapter.getItemCount();
                if(lastCount == count){
                    return;
                }

                int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                if(lastVisible == (count-1)) {
                    lastCount = count;
                    listener.onLoadMore();
                }
            }
        });
    }
}
