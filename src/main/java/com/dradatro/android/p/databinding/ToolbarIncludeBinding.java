/*
 * Binds the toolbar include layout. It pulls the single tagged Toolbar out of the inflated view
 * tree and exposes it as a field. The layout has no variables and no observed fields, so rebinding
 * only clears the dirty flag. bind checks the root's layout tag before it constructs anything.
 */
package com.dradatro.android.p.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

public class ToolbarIncludeBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    public final Toolbar toolbar;
    /**
     * Pending-work bit mask; any nonzero value makes hasPendingBindings report true until
     * executeBindings resets it to zero.
     */
    private long dirtyFlags;

    public ToolbarIncludeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // Collects one view slot from the tree, and slot 0 holds the Toolbar.
        Object[] bindings = mapBindings(bindingComponent, root, 1, includes, viewsWithIds);
        this.toolbar = (Toolbar) bindings[0];
        // Clears the layout tag so the Toolbar no longer carries the marker used while mapping.
        this.toolbar.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }

    public static ToolbarIncludeBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag differs, including a null tag, throws instead of being bound.
        if ("layout/include_toolbar_binding_0".equals(view.getTag())) {
            return new ToolbarIncludeBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public void invalidateAll() {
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
