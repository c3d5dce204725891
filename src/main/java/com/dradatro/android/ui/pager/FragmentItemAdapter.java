/*
 * Pages fragments in a ViewPager by stable item id rather than position. Each fragment is tagged
 * with the pager's id and its item id, so a returning page is found by tag and attached again. All
 * adds, attaches and removes in one pager update share a lazily opened transaction, which
 * finishUpdate commits. setPrimaryItem keeps the menu and user-visible hint on only for the
 * current page. Subclasses supply getItem and the item ids.
 */
package com.dradatro.android.ui.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentItemAdapter extends ItemIdPagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * Open from the first add, attach or remove of an update until finishUpdate commits it; null
     * otherwise.
     */
    private FragmentTransaction currentTransaction = null;
    private Fragment currentPrimaryItem = null;
    private final int containerId;

    @Override
    public void removeItem(Object item) {
        detachItem((Fragment) item);
    }

    @Override
    public long getItemId(Object item) {
        return getFragmentItemId((Fragment) item);
    }

    @Override
    public Object getItemForId(long id) {
        return getFragmentForItemId(id);
    }

    @Override
    public Object createItem(ViewGroup container, int position) {
        return addItemFragment(container, position);
    }

    public FragmentItemAdapter(FragmentManager fm, ViewPager viewPager) {
        fragmentManager = fm;
        // The pager's id goes into every tag, so pagers with different ids never share a tag.
        containerId = viewPager.getId();
    }

    /**
     * Called only when no fragment with this position's tag exists yet.
     */
    public abstract Fragment getItem(int position);

    public Fragment addItemFragment(ViewGroup container, int position) {

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        long itemId = getItemIdAt(position);

        String name = makeTag(containerId, itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        // A fragment already held under this tag is attached again instead of being recreated.
        if (fragment != null) {
            currentTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            currentTransaction.add(container.getId(), fragment, name);
        }

        // Pages other than the primary one start with their menu and user-visible hint off;
        // setPrimaryItem turns them on.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    public long getFragmentItemId(Fragment fragment) {
        String name = fragment.getTag();
        if (TextUtils.isEmpty(name))
            return -1;

        // Reads the item id after the last colon, so a tag ending in ":42" gives 42; a null or
        // empty tag gives -1, and a tail that is not a number makes parseLong throw
        // NumberFormatException.
        return Long.parseLong(name.substring(name.lastIndexOf(":") + 1));
    }

    public Fragment getFragmentForItemId(long id) {
        String name = makeTag(containerId, id);
        return fragmentManager.findFragmentByTag(name);
    }

    public void detachItem(Fragment fragment) {

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        currentTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Setting the same fragment again changes nothing; a null object only switches off the
        // previous primary.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // commitAllowingStateLoss lets the commit go through even after the activity's state
            // was saved; clearing the field lets the next update open a fresh transaction.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    private String makeTag(int containerId, long itemId) {
        return "android:switcher:" + containerId + ":" + itemId;
    }

}
