/*
 * Binds the terms-of-service layout: the constructor looks up eight views, and setActivity
 * together with executeBindings routes accept-button clicks to
 * TermsOfServiceActivity.onAcceptClicked. Pending work sits in a bit mask guarded by synchronized
 * (this): 0x1 after setActivity and 0x2 after invalidateAll. A binding pass consumes the mask and,
 * if either bit was set, attaches a reused AcceptClickListener bound to the current activity, or
 * null when there is none.
 */
package com.dradatro.android.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dradatro.android.mountainbike.pro.R;

public class TermsOfServiceBindingImpl extends TermsOfServiceBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private AcceptClickListener acceptListener;
    private long dirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.terms_of_service_toolbar, 2);
        sViewsWithIds.put(R.id.webview, 3);
        sViewsWithIds.put(R.id.progress_bar, 4);
        sViewsWithIds.put(R.id.divider, 5);
        sViewsWithIds.put(R.id.acceptContainer, 6);
        sViewsWithIds.put(R.id.disclaimer, 7);
    }

    public TermsOfServiceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings runs before the private constructor, so its result can be handed to super as
        // already-cast views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private TermsOfServiceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.dradatro.android.ui.components.button.RtButton) bindings[1]
            , (android.support.percent.PercentRelativeLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[5]
            , (android.widget.ProgressBar) bindings[4]
            , (android.support.v7.widget.Toolbar) bindings[2]
            , (android.webkit.WebView) bindings[3]
            );
        this.acceptButton.setTag(null);
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the mask in one locked step means a setActivity that lands mid-pass
        // keeps its 0x1 bit for the following pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.dradatro.android.common.termsofservice.TermsOfServiceActivity activity = this.activity;
        com.dradatro.android.common.databinding.TermsOfServiceBindingImpl.AcceptClickListener activityOnAcceptClickedAndroidViewViewOnClickListener = null;

        // Either bit triggers the same work; a mask of 0x3 (invalidated and activity set) leads to
        // one listener update, not two.
        if ((dirtyFlags & 0x3) != 0) {



                if (activity != null) {
                    if (acceptListener == null) { acceptListener = new com.dradatro.android.common.databinding.TermsOfServiceBindingImpl.AcceptClickListener(); }
                    activityOnAcceptClickedAndroidViewViewOnClickListener = acceptListener.bind(activity);
                }
        }
        if ((dirtyFlags & 0x3) != 0) {
            // Receives null when activity is null, which drops the listener left from an earlier
            // activity.
            this.acceptButton.setOnClickListener(activityOnAcceptClickedAndroidViewViewOnClickListener);
        }
    }

    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setActivity(@Nullable com.dradatro.android.common.termsofservice.TermsOfServiceActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Raises property id 1 for observers of this binding, then schedules a pass through the
        // base class.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public static class AcceptClickListener implements View.OnClickListener{
        private com.dradatro.android.common.termsofservice.TermsOfServiceActivity activity;
        public AcceptClickListener bind(com.dradatro.android.common.termsofservice.TermsOfServiceActivity activity) {
            this.activity = activity;
            return this.activity == null ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            // Forwards the clicked view; the listener is only installed after bind returned this,
            // so activity is non-null here.
            this.activity.onAcceptClicked(view);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
