/*
 * Wraps a layout whose root is itself a RecyclerView, exposed as recyclerView. There are no child
 * views to map, so viewIds is null and mapBindings needs just one slot, for the root. The binding
 * carries no variables, so markAllDirty and executeBindings only set and clear the dirty flag.
 */
package com.dradatro.android.pro2.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

public class RecyclerBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView recyclerView;
    private long dirtyFlags = -1;

    @Nullable
    private static final IncludedLayouts includes = null;

    /**
     * Null is acceptable because the root is the only view, and it is found without an id lookup.
     */
    @Nullable
    private static final SparseIntArray viewIds = null;

    public RecyclerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 1, includes, viewIds);
        this.recyclerView = (RecyclerView) bindings[0];
        // The root is the list itself, so the list's own binding tag is cleared here.
        this.recyclerView.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // android.b.j
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // android.b.j
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        // Delegates to markAllDirty, so a full invalidation resets the flag to 1 and requests a
        // rebind.
        markAllDirty();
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
