/*
 * Wraps the group member list layout, whose root is itself a RecyclerView. The single-slot mapping
 * puts that root at slot 0, with no id table or includes. A locked dirty flag is set on
 * construction and by markAllDirty, and cleared by executeBindings.
 */
package com.dradatro.android.groups.databinding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

public class FragmentGroupMemberListBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final RecyclerView memberList;
    /**
     * Nonzero means a rebind is pending; the constructor's markAllDirty replaces -1 with 1.
     */
    private long dirtyFlags = -1L;

    public FragmentGroupMemberListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        // The cast requires the layout's root view to be a RecyclerView, because slot 0 is always
        // the root.
        this.memberList = (RecyclerView) bindings[0];
        // Drops the layout tag from the root before setRootTag attaches this binding to it.
        this.memberList.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending only while the flag is nonzero, since this binding has no nested bindings to
            // consult.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing in one locked step keeps a concurrent markAllDirty from being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static FragmentGroupMemberListBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // An untagged view is rejected too, since the literal's equals returns false for null.
        if (!"layout/fragment_group_member_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentGroupMemberListBinding(bindingComponent, view);
    }

    static {
        sIncludes = null;
        // No views besides the root are referenced, so no id table is needed.
        sViewsWithIds = null;
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Rejects every variable id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
