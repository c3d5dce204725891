/*
 * A fragment base that takes its parent fragment as a TitleListener when attached. On each resume
 * it asks that parent to show the title from getTitleResId, and it drops the reference on detach.
 */
package com.dradatro.android.common.fragment;

import android.app.Activity;

public class BaseFragment<T extends TitleListener> extends com.dradatro.android.common.avatar.base.BaseFragment {
    private T callbacks;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (getParentFragment() instanceof TitleListener) {
            this.callbacks = (T) getParentFragment();
        }
    }

    public ContainerFragment getContainerFragment() {
        // Throws ClassCastException if the parent is some other fragment, and returns null when
        // there is no parent.
        return (ContainerFragment) getParentFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subclasses opt in by overriding getTitleResId with a nonzero resource; the default of 0
        // sends nothing.
        if (callbacks != null && getTitleResId() != 0) {
            callbacks.setTitle(getTitleResId());
        }
    }

    protected T getCallbacks() {
        return callbacks;
    }

    protected int getTitleResId() {
        return 0;
    }
}
