/*
 * Maps pager positions to stable long ids so that pages can move or drop out when the data
 * changes. itemIds records position to id for each instantiated page. getItemPosition reports a
 * page's recorded position, or POSITION_NONE if its id is absent. notifyDataSetChanged swaps in a
 * fresh snapshot of ids, removing items whose ids vanished, before the pager asks for positions
 * again.
 */
package com.dradatro.android.ui.pager;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseLongArray;
import android.view.ViewGroup;

public abstract class KeyedPagerAdapter<T> extends PagerAdapter {

	/**
	 * Key is position, value is item id; the whole array is replaced on each data change.
	 */
	private SparseLongArray itemIds = new SparseLongArray();

	public abstract long getItemId(T item);

	public abstract T getItemForId(long id);

	public abstract void removeItem(T item);

	public abstract long getItemIdAt(int position);

	public abstract T createItem(ViewGroup container, int position);

	/**
	 * indexOfValue searches linearly and takes the first match; for example, if id 7 was at
	 * position 2 and the new snapshot puts it at 0, this returns 0.
	 */
	@Override public int getItemPosition(Object object) {
		long id = getItemId((T) object);
		int index = itemIds.indexOfValue(id);
		if (index == -1) {
			return POSITION_NONE;
		} else {
			return itemIds.keyAt(index);
		}
	}

	@Override public T instantiateItem(ViewGroup container, int position) {
		T item = createItem(container, position);

		long id = getItemIdAt(position);
		// Overwrites any id previously recorded for this position.
		itemIds.put(position, id);

		return item;
	}

	/**
	 * The entry is found by the item's id, not by position, because positions may have shifted
	 * since creation.
	 */
	@Override public void destroyItem(ViewGroup container, int position, Object object) {
		long id = getItemId((T) object);

		int index = itemIds.indexOfValue(id);
		if (index >= 0) {
			itemIds.removeAt(index);
		}

		removeItem((T) object);
	}

	/**
	 * Old ids missing from the snapshot have their items removed; the map is replaced before super
	 * so the pager's position queries see the new layout.
	 */
	@Override public void notifyDataSetChanged() {
		SparseLongArray newItemIds = snapshotItemIds();

		int oldCount = itemIds.size();
		for (int i = 0; i < oldCount; ++i) {
			long id = itemIds.valueAt(i);
			if (newItemIds.indexOfValue(id) < 0) {
				T item = getItemForId(id);
				if (item != null) {
					removeItem(item);
				}
			}
		}

		this.itemIds = newItemIds;

		super.notifyDataSetChanged();
	}

	@NonNull
	private SparseLongArray snapshotItemIds() {
		int count = getCount();

		SparseLongArray itemIds = new SparseLongArray(count);

		for (int i = 0; i < count; ++i) {
			itemIds.put(i, getItemIdAt(i));
		}

		return itemIds;
	}
}
