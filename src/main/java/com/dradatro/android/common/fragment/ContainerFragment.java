/*
 * Hosts a stack of child BaseFragments in one container view, starting from a root fragment whose
 * class name travels in the arguments built by getBaseFragmentArguments. onCreate reads that name
 * and registers for back stack changes. onCreateView creates the root on first creation or finds
 * it again by tag after a restore. setFragment replaces the visible child and pushes a back stack
 * entry whose name equals the fragment tag, which lets the back stack listener resolve the top
 * entry to currentFragment. Back presses pop children until only the root entry remains, and
 * activity results are forwarded to currentFragment.
 */
package com.dradatro.android.common.fragment;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.common.AppResources.AnimRes;
import com.dradatro.android.common.AppResources.LayoutIds;
import com.dradatro.android.common.AppResources.ViewIds;
import com.dradatro.android.common.ui.drawer.BackPressListener;

@SuppressWarnings("rawtypes")
public abstract class ContainerFragment extends com.dradatro.android.common.avatar.base.BaseFragment implements FragmentManager.OnBackStackChangedListener, TitleListener, BackPressListener {
    /**
     * Used both as the root's fragment tag and as its back stack entry name, which goToRoot and
     * the restore lookup depend on.
     */
    private static final String FRAGMENT_TAG_ROOT = "rootFragment";

    /**
     * The top fragment of the child back stack, refreshed on every back stack change; null when
     * the stack is empty.
     */
    private Fragment currentFragment;

    protected BaseFragment<? extends TitleListener> rootFragment;
    private static final String ARG_ROOT_FRAGMENT_CLASS_NAME = "rootFragmentClassName";
    private String rootFragmentClassName;
    /**
     * Default slide animations for animated pushes and pops; the setters below only affect
     * transactions started afterwards.
     */
    private int enterAnimation = AnimRes.slide_in_from_right;
    private int exitAnimation = AnimRes.slide_out_to_left;
    private int enterPopAnimation = AnimRes.slide_in_from_left;
    private int exitPopAnimation = AnimRes.slide_out_to_right;

    public static Bundle getBaseFragmentArguments(Class<? extends BaseFragment> rootFragmentClass) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_ROOT_FRAGMENT_CLASS_NAME, rootFragmentClass.getName());
        return arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(ARG_ROOT_FRAGMENT_CLASS_NAME)) {
            rootFragmentClassName = getArguments().getString(ARG_ROOT_FRAGMENT_CLASS_NAME);
        }

        // Paired with the removal in onDestroy so the child manager stops calling back into a
        // destroyed container.
        getChildFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getChildFragmentManager().removeOnBackStackChangedListener(this);
    }

    protected int getLayoutResId() {
        return LayoutIds.fragment_container;
    }

    public BaseFragment<? extends TitleListener> instantiateRootFragment() {
        if (rootFragmentClassName == null) {
            throw new IllegalStateException("You must provide a root fragment!");
        }
        // Fragment.instantiate creates the class by name through its no-argument constructor, and
        // the cast assumes it is a BaseFragment.
        return (BaseFragment<? extends TitleListener>) Fragment.instantiate(getActivity(), rootFragmentClassName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResId(), container, false);

        // Only a fresh creation adds the root. After a restore the fragment manager has already
        // recreated the children, so adding again would duplicate the root.
        if (savedInstanceState == null) {
            rootFragment = instantiateRootFragment();
            // The root is also pushed onto the back stack, unanimated, so it is the first entry.
            setFragment(rootFragment, FRAGMENT_TAG_ROOT, false);
        } else {
            rootFragment = (BaseFragment<?>) getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOT);
        }

        return rootView;
    }

    @Override
    public void setTitle(int titleResId) {
        // Does nothing when the activity has no action bar.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle(titleResId);
    }

    public void setEnterAnimation(int enterAnimation) {
        this.enterAnimation = enterAnimation;
    }

    public void setExitAnimation(int exitAnimation) {
        this.exitAnimation = exitAnimation;
    }

    public void setPopEnterAnimation(int enterPopAnimation) {
        this.enterPopAnimation = enterPopAnimation;
    }

    public void setPopExitAnimation(int exitPopAnimation) {
        this.exitPopAnimation = exitPopAnimation;
    }

    public void setFragment(BaseFragment<? extends TitleListener> fragment) {
        // The fragment's hash code becomes both its tag and its back stack name, so
        // updateFragmentInternal can resolve the entry back to this fragment.
        setFragment(fragment, String.valueOf(fragment.hashCode()), true);
    }

    private void setFragment(BaseFragment<? extends TitleListener> fragment, String name, boolean animated) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(name);
        if (animated) {
            fragmentTransaction.setCustomAnimations(enterAnimation, exitAnimation, enterPopAnimation, exitPopAnimation);
        }
        fragmentTransaction.replace(ViewIds.fragment_container_root, fragment, name);
        // The transaction is committed only while the activity exists and is not finishing;
        // otherwise it is dropped. Allowing state loss means a commit after onSaveInstanceState
        // does not throw.
        if (getActivity() != null && !getActivity().isFinishing()) {
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void goToRoot() {
        // Flag 0 pops every entry above the root entry but keeps the root itself.
        getChildFragmentManager().popBackStack(FRAGMENT_TAG_ROOT, 0);
    }

    public void popBackStack() {
        getChildFragmentManager().popBackStack();
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    private final void updateFragmentInternal() {
        final FragmentManager fm = getChildFragmentManager();
        // The index of the top entry; -1 means the stack is empty.
        final int stackSize = fm.getBackStackEntryCount() - 1;
        if (stackSize >= 0) {
            final String tag = fm.getBackStackEntryAt(stackSize).getName();
            currentFragment = fm.findFragmentByTag(tag);
        } else {
            currentFragment = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // More than one entry is required so the root entry is never popped. Returning false
        // leaves the back press to the caller.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackStackChanged() {
        updateFragmentInternal();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // pass the result on to the current fragment
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
