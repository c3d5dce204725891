package com.dradatro.android.groups.databinding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

/**
 * Wraps the groups invitations layout, whose root is a RecyclerView exposed as recyclerView.
 * mapBindings fills a single slot with the root, so no id table or includes are used. A locked
 * dirty flag starts set through the constructor's markAllDirty, and executeBindings clears it.
 */
public class FragmentGroupsInvitationsBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final RecyclerView recyclerView;
    /**
     * Nonzero means a rebind is pending; it is set to 1 by the constructor's markAllDirty.
     */
    private long dirtyFlags = -1L;

    public FragmentGroupsInvitationsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        // Slot 0 is the root, so the layout's root view must be a RecyclerView or this cast fails.
        this.recyclerView = (RecyclerView) bindings[0];
        // Clears the layout tag on the root before setRootTag stores this binding on it.
        this.recyclerView.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            // Set under the lock before requestRebind, so the pass it schedules sees the dirty
            // state.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The locked swap means a markAllDirty after this point leaves the flag set for the next
        // pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static FragmentGroupsInvitationsBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A missing tag also throws, because equals on the literal returns false for null.
        if (!"layout/fragment_groups_invitations_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentGroupsInvitationsBinding(bindingComponent, view);
    }

    static {
        sIncludes = null;
        // Only the root is referenced, so no id table exists.
        sViewsWithIds = null;
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts no variables; always returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field changes never request a rebind.
        return false;
    }
}
