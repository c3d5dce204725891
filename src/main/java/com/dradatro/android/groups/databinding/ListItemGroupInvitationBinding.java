/*
 * Wraps one invitation row, with an image, a name and an invitation text under a LinearLayout
 * root. The constructor maps four slots by view id, casts them into fields and marks the binding
 * dirty. A long flag guarded by the instance lock tracks pending rebinds. markAllDirty sets it and
 * executeBindings clears it. Because variables are rejected and field changes ignored, callers
 * fill the exposed views directly.
 */
package com.dradatro.android.groups.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.R;

public class ListItemGroupInvitationBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView image;
    public final TextView invitationText;
    public final TextView name;
    private final LinearLayout root;
    /**
     * Nonzero means a rebind is pending; the constructor's markAllDirty replaces the starting -1
     * with 1.
     */
    private long dirtyFlags = -1L;

    public ListItemGroupInvitationBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root at 0, then image, name and invitation text at 1 to 3, as listed in
        // the static table.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.image = (ImageView) bindings[1];
        this.invitationText = (TextView) bindings[3];
        this.root = (LinearLayout) bindings[0];
        // Drops the layout tag from the root before setRootTag stores this binding there.
        this.root.setTag(null);
        this.name = (TextView) bindings[2];
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            // The flag is set under the lock before requestRebind, so the scheduled pass finds it.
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
            // The locked swap ensures a markAllDirty arriving afterwards leaves the flag set for
            // the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static ListItemGroupInvitationBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view with no tag is rejected too, since equals on the literal returns false for null.
        if (!"layout/list_item_group_invitation_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemGroupInvitationBinding(bindingComponent, view);
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The order of the puts fixes the slots the constructor casts: image 1, name 2, invitation
        // text 3.
        sViewsWithIds.put(R.id.image, 1);
        sViewsWithIds.put(com.dradatro.android.mountainbike.pro.R.id.name, 2);
        sViewsWithIds.put(com.dradatro.android.mountainbike.pro.R.id.invitation_text, 3);
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field changes never trigger a rebind.
        return false;
    }
}
