/*
 * Wraps one user row in the invite list, with avatar image, name, invite-state text and an invite
 * control under a FrameLayout root. The constructor maps five slots by view id, casts them into
 * fields and marks the binding dirty. A locked long flag records whether a rebind is pending.
 * markAllDirty sets it and executeBindings clears it. No variables or observed fields are
 * accepted, so row content is set through the public view fields.
 */
package com.dradatro.android.groups.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.R;

public class ListItemGroupInviteUserBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * The invite control is an ImageView, not a Button, so click handling is attached to an image
     * view.
     */
    public final ImageView buttonInvite;
    public final ImageView image;
    public final TextView inviteState;
    public final TextView name;
    private final FrameLayout root;
    /**
     * Nonzero means a rebind is pending; the constructor's markAllDirty replaces -1 with 1.
     */
    private long dirtyFlags = -1L;

    public ListItemGroupInviteUserBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root at 0, then image, name, invite state and invite control at 1 to 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.buttonInvite = (ImageView) bindings[4];
        this.image = (ImageView) bindings[1];
        this.inviteState = (TextView) bindings[3];
        this.root = (FrameLayout) bindings[0];
        // Removes the layout tag from the root before setRootTag attaches this binding.
        this.root.setTag(null);
        this.name = (TextView) bindings[2];
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            // Set under the lock before requestRebind, so the scheduled pass observes it.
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
        synchronized (this) {
            // The locked swap means a later markAllDirty leaves the flag nonzero for another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static ListItemGroupInviteUserBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A missing tag fails too, since the literal's equals returns false for null.
        if (!"layout/list_item_group_invite_user_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemGroupInviteUserBinding(bindingComponent, view);
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The put order fixes the slots cast in the constructor: image 1, name 2, invite state 3,
        // invite control 4.
        sViewsWithIds.put(R.id.image, 1);
        sViewsWithIds.put(com.dradatro.android.mountainbike.pro.R.id.name, 2);
        sViewsWithIds.put(com.dradatro.android.mountainbike.pro.R.id.invite_state, 3);
        sViewsWithIds.put(com.dradatro.android.mountainbike.pro.R.id.buttonInvite, 4);
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field changes never request a rebind.
        return false;
    }
}
