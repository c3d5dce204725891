/*
 * Wraps the groups overview layout: a LinearLayout root holding an invitations container and a
 * RecyclerView. The constructor maps three slots (root at 0, the two id-mapped views at 1 and 2)
 * and casts them into fields. It then marks the binding dirty. A long flag guarded by the instance
 * lock tracks pending rebinds; markAllDirty sets it and executeBindings clears it.
 */
package com.dradatro.android.groups.databinding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dradatro.android.mountainbike.pro.R;

public class FragmentGroupsOverviewBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout root;
    public final RecyclerView recyclerView;
    public final FrameLayout showInvitationsContainer;
    /**
     * Nonzero means a rebind is pending; the constructor's markAllDirty turns the starting -1 into
     * 1.
     */
    private long dirtyFlags = -1L;

    public FragmentGroupsOverviewBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots match the root plus the two entries in the static id table.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.root = (LinearLayout) bindings[0];
        // Removes the layout tag from the root once mapping is done; setRootTag then attaches this
        // binding.
        this.root.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        this.showInvitationsContainer = (FrameLayout) bindings[1];
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            // Updating the flag under the lock before requestRebind ensures the scheduled pass
            // sees work.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // With no nested bindings, pending work depends only on this flag.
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
        synchronized (this) {
            // Taking and resetting the flag together keeps a concurrent markAllDirty from being
            // cleared unseen.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static FragmentGroupsOverviewBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Null tags fail as well, since equals on the literal returns false for null.
        if (!"layout/fragment_groups_overview_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentGroupsOverviewBinding(bindingComponent, view);
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // show_invitations_container lands in slot 1 and recycler_view in slot 2, matching the
        // constructor's casts.
        sViewsWithIds.put(R.id.show_invitations_container, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed field triggers a rebind.
        return false;
    }
}
