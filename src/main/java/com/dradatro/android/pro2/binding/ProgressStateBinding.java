/*
 * Binds a progress and empty-state layout, made of a progress bar and two text views in a root
 * FrameLayout, to typed fields. It uses the same slot scheme as the other binding classes: ids map
 * to slots, the constructor reads the filled array, then a rebind is requested. Nothing is bound
 * to variables, so a rebind only resets the dirty flag.
 */
package com.dradatro.android.pro2.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.react.R;

public class ProgressStateBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 3 come from this table; the root view takes slot 0.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final TextView textEmptyState;
    @NonNull
    public final TextView textView;

    static {
        sViewsWithIds.put(R.id.text, 1);
        sViewsWithIds.put(com.dradatro.android.mountainbike.pro.R.id.progress_bar, 2);
        sViewsWithIds.put(com.dradatro.android.mountainbike.pro.R.id.text_empty_state, 3);
    }

    public ProgressStateBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // Four slots, with the root at 0 and the three id'd views at 1 to 3; the casts below
        // depend on this numbering.
        Object[] bindings = mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[2];
        this.textView = (TextView) bindings[1];
        this.textEmptyState = (TextView) bindings[3];
        setRootTag(view);
        markAllDirty();
    }

    /**
     * Sets the flag while holding the lock, then calls requestRebind after the lock is released.
     */
    public void markAllDirty() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    // Reports whether bindings are still pending.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    // No bound variables; only clears the dirty flags.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Always returns false: the layout has no variables, so every id is reported as unhandled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
