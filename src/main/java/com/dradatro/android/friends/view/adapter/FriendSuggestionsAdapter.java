/*
 * Turns a flat list of FriendItem2 rows into RecyclerView views, choosing one of seven view types
 * from each item's class and, for friends, from their friendship fields. The list passed to the
 * constructor is kept and changed in place by replaceItems, updateItem and replaceItemRange, and
 * each sends the matching change notification. Row holders get this adapter as their listener, and
 * each holder callback is forwarded unchanged to the single AdapterListener, so a caller handles
 * all row actions in one place. NoOpAdapterListener lets callers override only the callbacks they
 * use.
 */
package com.dradatro.android.friends.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.friends.Resources2;
import com.dradatro.android.friends.presenter.items.AnimatedItem;
import com.dradatro.android.friends.presenter.items.ConnectServiceItem;
import com.dradatro.android.friends.presenter.items.DividerItem;
import com.dradatro.android.friends.presenter.items.FriendItem;
import com.dradatro.android.friends.presenter.items.FriendItem2;
import com.dradatro.android.friends.presenter.items.LoadingItem;
import com.dradatro.android.friends.presenter.items.SectionHeaderItem;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.view.adapter.viewholder.ConnectServiceViewHolder;
import com.dradatro.android.friends.view.adapter.viewholder.DividerViewHolder;
import com.dradatro.android.friends.view.adapter.viewholder.FindFriendsViewHolder;
import com.dradatro.android.friends.view.adapter.viewholder.FriendOfferViewHolder;
import com.dradatro.android.friends.view.adapter.viewholder.FriendViewHolder;
import com.dradatro.android.friends.view.adapter.viewholder.LoadingViewHolder;
import com.dradatro.android.friends.view.adapter.viewholder.SectionViewHolder;

import java.util.List;

public class FriendSuggestionsAdapter extends RecyclerView.Adapter implements FindFriendsViewHolder.FindFriendsListener, FriendViewHolder.FriendActionListener,
        ConnectServiceViewHolder.ConnectServiceListener, FriendOfferViewHolder.FriendOfferListener, SectionViewHolder.SectionListener {

    /**
     * This interface collects every row holder's callbacks. Implementations receive the friend or
     * item that was bound to the tapped row.
     */
    public interface AdapterListener {
        void onFindFriendsClicked();
        void onConnectServiceClicked(ConnectServiceItem item);

        void onAddAllClicked();
        void onAddFriendClicked(Friend friend);

        void onDeclineFriendClicked(Friend friend);
        void onAcceptFriendClicked(Friend friend);
        void onDeclineAnimationEnded(Friend friend);
    }

    private final Context context;
    /**
     * This is the same list object the caller passed in. It is never replaced, only cleared and
     * refilled, so other references to it see the changes.
     */
    private final List<FriendItem2> items;

    private final LayoutInflater inflater;

    /**
     * Types 0 to 4 appear as bare numbers in the methods below; only these two are named. Each
     * number must match across getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    private static final int VIEW_TYPE_LOADING = 5;
    private static final int VIEW_TYPE_FIND_FRIENDS = 6;

    /**
     * This holds the position of the latest row whose one-time animation flag was consumed in
     * onBindViewHolder, and stays -1 until that first happens.
     */
    private int lastAnimatedPosition = -1;
    private final AdapterListener listener;

    public FriendSuggestionsAdapter(Context context, List<FriendItem2> items, AdapterListener listener) {
        this.context = context;
        this.items = items;

        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * The elements are copied from the argument into the owned list, so later changes to the
     * caller's list do not reach the adapter. notifyDataSetChanged redraws every row because no
     * finer change set is known.
     */
    public void replaceItems(List<FriendItem2> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The item is found with equals, so a new instance that equals an existing row replaces it in
     * place. An item not in the list is ignored and sends no notification.
     */
    public void updateItem(FriendItem2 item) {
        int index = items.indexOf(item);

        if (index != -1) {
            items.set(index, item);
            notifyItemChanged(index);
        }
    }

    /**
     * Every value getItemViewType can return has a branch here. Types 1 and 3 share the friend row
     * layout. Divider and loading holders get no listener because those rows have no actions.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new SectionViewHolder(inflateItem(Resources2.LayoutRes2.list_item_friend_section, parent), this);
        } else if (viewType == 1) {
            return new FriendViewHolder(inflateItem(Resources2.LayoutRes2.list_item_friend, parent), this);
        } else if (viewType == 2) {
            return new FriendOfferViewHolder(inflateItem(Resources2.LayoutRes2.list_item_friend_offer, parent), this);
        } else if (viewType == 3) {
            return new ConnectServiceViewHolder(inflateItem(Resources2.LayoutRes2.list_item_friend, parent), this);
        } else if (viewType == 4) {
            return new DividerViewHolder(inflateItem(Resources2.LayoutRes2.list_item_friend_divider, parent));
        } else if (viewType == VIEW_TYPE_LOADING) {
            return new LoadingViewHolder(inflateItem(Resources2.LayoutRes2.list_item_friend_loading, parent));
        } else if (viewType == VIEW_TYPE_FIND_FRIENDS) {
            return new FindFriendsViewHolder(inflateItem(Resources2.LayoutRes2.list_item_friend_suggestions, parent), this);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An animated item runs its effect only once. Its flag is cleared on first bind, so
        // rebinding the row after scrolling does not repeat the effect.
        FriendItem2 baseItem = items.get(position);
        int viewType = getItemViewType(position);

        if (baseItem instanceof AnimatedItem) {
            AnimatedItem item = (AnimatedItem) baseItem;

            if (item.shouldAnimate()) {
                clearAnimation(holder.itemView);

                lastAnimatedPosition = position;
                item.setShouldAnimate(false);
            }
        }

        // Divider, loading and find-friends rows have nothing to bind; their holders are fully set
        // up when they are created.
        if (viewType == 0) {
            ((SectionViewHolder) holder).bind((SectionHeaderItem) baseItem);
        } else if (viewType == 1) {
            ((FriendViewHolder) holder).bind(context, ((FriendItem) baseItem).friend);
        } else if (viewType == 2) {
            ((FriendOfferViewHolder) holder).bind(((FriendItem) baseItem).friend);
        } else if (viewType == 3) {
            ((ConnectServiceViewHolder) holder).bind((ConnectServiceItem) baseItem);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * For example, a FriendItem with status 4 and initiator false gives type 2, the accept/decline
     * row. Status 4 with initiator true, or any other status, gives type 1.
     */
    @Override
    public int getItemViewType(int position) {
        FriendItem2 item = items.get(position);

        if (item instanceof SectionHeaderItem) {
            return 0;
        } else if (item instanceof FriendItem) {
            Friend friend = ((FriendItem) item).friend;

            if ((friend.friendship.status == 4) && (!friend.friendship.initiator)) {
                return 2;
            } else {
                return 1;
            }
        } else if (item instanceof ConnectServiceItem) {
            return 3;
        } else if (item instanceof DividerItem) {
            return 4;
        } else if (item instanceof LoadingItem) {
            return VIEW_TYPE_LOADING;
        }

        // Any class not matched above becomes the find-friends row, not only a dedicated
        // find-friends item.
        return VIEW_TYPE_FIND_FRIENDS;
    }

    /**
     * These overrides only forward each holder callback to listener, which must be non-null
     * because it is called without a check.
     */
    @Override
    public void onAddAllClicked() {
        listener.onAddAllClicked();
    }

    @Override
    public void onFindFriendsClicked() {
        listener.onFindFriendsClicked();
    }

    @Override
    public void onAddFriendClicked(Friend friend) {
        listener.onAddFriendClicked(friend);
    }

    @Override
    public void onConnectServiceClicked(ConnectServiceItem item) {
        listener.onConnectServiceClicked(item);
    }

    @Override
    public void onDeclineFriendClicked(Friend friend) {
        listener.onDeclineFriendClicked(friend);
    }

    @Override
    public void onAcceptFriendClicked(Friend friend) {
        listener.onAcceptFriendClicked(friend);
    }

    @Override
    public void onDeclineAnimationEnded(Friend friend) {
        listener.onDeclineAnimationEnded(friend);
    }

    private View inflateItem(int layoutRes, ViewGroup parent) {
        return inflater.inflate(layoutRes, parent, false);
    }

    private void clearAnimation(View view) {
    }

    /**
     * This returns -1 when no item equal to the argument is in the list.
     */
    public int indexOfItem(FriendItem2 item) {
        return items.indexOf(item);
    }

    /**
     * Replaces a single row with a run of rows at the same position. For example, with rows A, B,
     * C, firstItem equal to B and new items X, Y, the code removes index 1 and inserts at index 1,
     * giving A, X, Y, C and the notifications remove(1) and insert range(1, 2). An absent
     * firstItem leaves the list untouched. The parameter shadows the field, so this.items is
     * needed for the owned list.
     */
    public void replaceItemRange(FriendItem2 firstItem, List<FriendItem2> items) {
        int targetIndex = this.items.indexOf(firstItem);

        if (targetIndex == -1) {
            return;
        }

        // remove to-be-replaced item
        this.items.remove(targetIndex);
        notifyItemRemoved(targetIndex);

        if (!this.items.isEmpty()) {
            // add new friends
            this.items.addAll(targetIndex, items);
            notifyItemRangeInserted(targetIndex, items.size());
        }
    }

    /**
     * Every method does nothing, so a subclass can override just the callbacks it needs, as the
     * fragment does with an anonymous subclass.
     */
    public static class NoOpAdapterListener implements AdapterListener {

        @Override
        public void onFindFriendsClicked() {
            // no-op
        }

        @Override
        public void onConnectServiceClicked(ConnectServiceItem item) {
            // no-op
        }

        @Override
        public void onAddAllClicked() {
            // no-op
        }

        @Override
        public void onAddFriendClicked(Friend friend) {
            // no-op
        }

        @Override
        public void onDeclineFriendClicked(Friend friend) {
            // no-op
        }

        @Override
        public void onAcceptFriendClicked(Friend friend) {
            // no-op
        }

        @Override
        public void onDeclineAnimationEnded(Friend friend) {
            // no-op
        }
    }
}
