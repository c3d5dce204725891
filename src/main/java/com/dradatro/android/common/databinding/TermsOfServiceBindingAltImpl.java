/*
 * Concrete binding for the terms-of-service layout that resolves its eight views and gives the
 * accept button a click listener forwarding to the activity. setActivity stores the activity and
 * sets bit 0x1, and invalidateAll sets 0x2. executeBindings reads the mask under a lock and, when
 * either bit is set, installs or clears the listener. One AcceptClickListener instance is created
 * lazily and rebound on each pass rather than allocated every time.
 */
package com.dradatro.android.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dradatro.android.mountainbike.pro.R;

public class TermsOfServiceBindingAltImpl extends TermsOfServiceBinding  {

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

    public TermsOfServiceBindingAltImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot of the 8-entry array to the type the base constructor expects: slot 0 is the
     * content layout, slot 1 the accept button, and the rest follow sViewsWithIds.
     */
    private TermsOfServiceBindingAltImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        // Queues the first pass, so the listener is set or cleared even before setActivity is
        // called.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.dradatro.android.common.termsofservice.TermsOfServiceActivity activity = this.activity;
        com.dradatro.android.common.databinding.TermsOfServiceBindingAltImpl.AcceptClickListener activityOnAcceptClickedAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3) != 0) {



                if (activity != null) {
                    // Created once and reused; bind only swaps the activity it forwards to.
                    if (acceptListener == null) { acceptListener = new com.dradatro.android.common.databinding.TermsOfServiceBindingAltImpl.AcceptClickListener(); }
                    activityOnAcceptClickedAndroidViewViewOnClickListener = acceptListener.bind(activity);
                }
        }
        if ((dirtyFlags & 0x3) != 0) {
            // With no activity the argument is null, which removes any listener set on an earlier
            // pass.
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
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public static class AcceptClickListener implements View.OnClickListener{
        private com.dradatro.android.common.termsofservice.TermsOfServiceActivity activity;
        public AcceptClickListener bind(com.dradatro.android.common.termsofservice.TermsOfServiceActivity activity) {
            this.activity = activity;
            // Returns null for a null activity, so the caller never installs a listener whose
            // onClick would dereference null.
            return this.activity == null ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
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
