/*
 * Holds typed references to the group invite screen: a search icon and field, a user list and a
 * progress bar under a FrameLayout root. The constructor maps the tree into five slots by view id,
 * casts each slot into a field and marks the binding dirty. A locked long flag tracks whether a
 * rebind is pending. markAllDirty sets the flag, and executeBindings clears it.
 */
package com.dradatro.android.groups.databinding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dradatro.android.mountainbike.pro.R;

public class FragmentGroupInviteBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final FrameLayout root;
    public final ProgressBar progressBar;
    public final EditText searchField;
    public final ImageView searchIcon;
    public final RecyclerView userList;
    /**
     * Nonzero means a rebind is pending; the constructor's markAllDirty overwrites the starting -1
     * with 1.
     */
    private long dirtyFlags = -1L;

    public FragmentGroupInviteBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root at 0 and the id-mapped views at 1 to 4, matching the table in the
        // static block.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.root = (FrameLayout) bindings[0];
        // Clears the layout tag on the root once mapping is done, before setRootTag attaches this
        // binding.
        this.root.setTag(null);
        this.progressBar = (ProgressBar) bindings[4];
        this.searchField = (EditText) bindings[2];
        this.searchIcon = (ImageView) bindings[1];
        this.userList = (RecyclerView) bindings[3];
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            // The flag is set under the lock before requestRebind, so the scheduled pass finds
            // work to do.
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
        // Swaps the flag to zero atomically under the lock; a later markAllDirty sets it again for
        // another pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static FragmentGroupInviteBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view with no tag also fails here, because equals on the literal returns false for
        // null.
        if (!"layout/fragment_group_invite_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentGroupInviteBinding(bindingComponent, view);
    }

    static {
        // The layout has no includes.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.search_icon, 1);
        sViewsWithIds.put(R.id.search_field, 2);
        sViewsWithIds.put(R.id.user_list, 3);
        sViewsWithIds.put(R.id.progress_bar, 4);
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
        // No observed field change triggers a rebind.
        return false;
    }
}
