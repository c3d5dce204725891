/*
 * Supplies ViewPager pages as Fragments, tagging each one with the pager's view id and a per-item
 * id so that an existing fragment can be found again by tag instead of being created twice. Adds
 * and removals go into one FragmentTransaction that is opened lazily and committed in
 * finishUpdate. Only the primary page has its menu and user-visible hint switched on. The item
 * hooks of the keyed base adapter are filled in by casting each item to Fragment.
 */
package com.dradatro.android.ui.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentTabPagerAdapter extends KeyedPagerAdapter {

	private final FragmentManager fragmentManager;
	/**
	 * The pager's view id, built into every tag so that pagers with different ids never share
	 * tags.
	 */
	private final int containerId;
	/**
	 * Pending transaction shared by addFragment and detachFragment; it stays null until the first
	 * change in an update pass and is reset after the commit.
	 */
	private FragmentTransaction currentTransaction = null;
	/**
	 * Compared by reference to decide whether visibility flags need to change.
	 */
	private Fragment currentPrimaryItem = null;

	public FragmentTabPagerAdapter(FragmentManager fragmentManager, ViewPager pager) {
		this.fragmentManager = fragmentManager;
		containerId = pager.getId();
	}

	@Override public void removeItem(Object object) {
		detachFragment((Fragment) object);
	}

	@Override public long getItemId(Object object) {
		return getFragmentId((Fragment) object);
	}

	@Override public Object getItemForId(long id) {
		return findFragment(id);
	}

	@Override public Object createItem(ViewGroup container, int position) {
		return addFragment(container, position);
	}

	/**
	 * The tag is looked up first, so a fragment the FragmentManager already holds for this id is
	 * returned; only a new one from getFragment is added, into the given container's id.
	 */
	public Fragment addFragment(ViewGroup container, int position) {
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}

		long id = getItemIdAt(position);
		String tag = makeFragmentTag(containerId, id);

		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = getFragment(position);
			currentTransaction.add(container.getId(), fragment, tag);
		}
		// Non-primary pages start with menu and visible hint off; setPrimaryItem turns them on for
		// the current page.
		if (fragment != currentPrimaryItem) {
			fragment.setMenuVisibility(false);
			//noinspection deprecation
			fragment.setUserVisibleHint(false);
		}

		return fragment;
	}

	public abstract Fragment getFragment(int position);

	/**
	 * Reads the id from the text after the last colon, so the tag "android:switcher:5:42" gives
	 * 42; a null or empty tag gives -1, and a tag that does not end in a number makes
	 * Long.parseLong throw.
	 */
	public long getFragmentId(Fragment fragment) {
		String tag = fragment.getTag();
		return TextUtils.isEmpty(tag) ? -1 : Long.parseLong(tag.substring(tag.lastIndexOf(":") + 1));
	}

	public Fragment findFragment(long id) {
		return fragmentManager.findFragmentByTag(makeFragmentTag(containerId, id));
	}

	/**
	 * Only queues the removal, which takes effect when finishUpdate commits.
	 */
	public void detachFragment(Fragment fragment) {
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}

		currentTransaction.remove(fragment);
	}

	/**
	 * Flags change only when the primary fragment changes: the old one is hidden, and a null
	 * argument just clears the primary.
	 */
	@Override public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != currentPrimaryItem) {
			if (currentPrimaryItem != null) {
				currentPrimaryItem.setMenuVisibility(false);
				//noinspection deprecation
				currentPrimaryItem.setUserVisibleHint(false);
			}

			if (fragment != null) {
				fragment.setMenuVisibility(true);
				//noinspection deprecation
				fragment.setUserVisibleHint(true);
			}

			currentPrimaryItem = fragment;
		}
	}

	/**
	 * commitAllowingStateLoss does not throw if the host state was already saved, though those
	 * changes can then be lost.
	 */
	@Override public void finishUpdate(ViewGroup container) {
		if (currentTransaction != null) {
			currentTransaction.commitAllowingStateLoss();
			currentTransaction = null;
		}
	}

	@Override public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	/**
	 * For view id 5 and item id 42 this gives "android:switcher:5:42", the format getFragmentId
	 * parses.
	 */
	private String makeFragmentTag(int viewId, long id) {
		return "android:switcher:" + viewId + ":" + id;
	}
}
