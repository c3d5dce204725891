package com.dradatro.android.ui.pager;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseLongArray;
import android.view.ViewGroup;

/**
 * This base ItemIdPagerAdapter provides changing data set support with minimal configuration.
 *
 * @param <T> type of the page items
 */
public abstract class ItemIdPagerAdapter<T> extends PagerAdapter{

    /**
     * Maps each instantiated position to its item id; getItemPosition relies on it to report where
     * an item now lives.
     */
    private SparseLongArray itemIds = new SparseLongArray();

    public abstract void removeItem(T item);// called when item is removed
    public abstract long getItemId(T item);// returns unique id for given item
    public abstract T getItemForId(long id);// returns item with given unique id
    public abstract T createItem(ViewGroup container, int position);// called when item is instantiated
    public abstract long getItemIdAt(int position);// returns unique id for the item at given position

    @Override
    public int getItemPosition(Object object) {
        T item = (T) object;
        long itemId = getItemId(item);
        // An item whose id no longer appears answers POSITION_NONE, so the pager destroys it.
        int itemPosition = itemIds.indexOfValue(itemId);
        if (itemPosition == -1) {
            return POSITION_NONE;
        } else {
            return itemIds.keyAt(itemPosition);
        }
    }

    @Override
    public T instantiateItem(ViewGroup container, int position) {

        T item =  createItem(container, position);

        long itemId = getItemIdAt(position);
        itemIds.put(position, itemId);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        T item = (T) object;

        long itemId = getItemId(item);
        // The position recorded for this item is found by its id, so it is dropped even if the
        // position has shifted.
        int index = itemIds.indexOfValue(itemId);
        if (index >= 0) {
            itemIds.removeAt(index);
        }

        removeItem(item);
    }

    @Override
    public void notifyDataSetChanged() {

        // A snapshot of ids for the current positions replaces the old map before the pager
        // re-queries positions.
        SparseLongArray newItemIds = snapshotItemIds();

        for (int i = 0, newCount = itemIds.size(); i < newCount; ++i) {
            long itemId = itemIds.valueAt(i);
            boolean found = newItemIds.indexOfValue(itemId) >= 0;
            if (!found) {
                T itemFoundById = getItemForId(itemId);
                // An id with no matching item is skipped.
                if (itemFoundById == null) continue; // fragment not found on ID
                removeItem(itemFoundById);
            }
        }
        itemIds = newItemIds;
        super.notifyDataSetChanged();
    }

    @NonNull
    private SparseLongArray snapshotItemIds() {
        int count = getCount();
        SparseLongArray result = new SparseLongArray(count);
        for (int i = 0; i < count; ++i) {
            long itemId = getItemIdAt(i);
            result.put(i, itemId);
        }
        return result;
    }
}
