/*
 * Binds the show-all-members row to its text view. The constructor maps the root to slot 0 and the
 * text to slot 1 through the static id map, clears the root's layout tag and marks everything
 * dirty. The layout has no expressions, so executeBindings only clears the flag, and the binding
 * accepts no variables.
 */
package com.dradatro.android.groups.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.mountainbike.pro.R;

/**
 * Binding of the "show all members" row (layout list_item_group_members_show): root in slot 0, the views in slots 1 to 1.
 */
public class ListItemGroupMembersShowBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final TextView text;
    private final LinearLayout root;
    /**
     * Read and written only under the instance lock; any value other than 0 makes
     * hasPendingBindings return true.
     */
    private long dirtyFlags = -1L;

    public ListItemGroupMembersShowBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.text = (TextView) bindings[1];
        this.root = (LinearLayout) bindings[0];
        // Once the tag is cleared, calling bind on this same root again throws, because the tag
        // check fails.
        this.root.setTag(null);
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
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        // No expressions: only the dirty flags are reset.
        synchronized (this) {
            // No views change here, so the text keeps whatever callers set on it directly.
            dirtyFlags = 0;
        }
    }

    public static ListItemGroupMembersShowBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/list_item_group_members_show_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemGroupMembersShowBinding(bindingComponent, view);
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The value 1 is the array slot that the constructor reads the text view from; changing
        // one without the other breaks the cast.
        sViewsWithIds.put(R.id.text, 1);
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells callers that no variable with this id exists on this layout.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
