/*
 * Maps an invitation row's avatar, name and invitation text into typed fields in one mapBindings
 * pass, with the root LinearLayout kept private. markDirty and invalidateAll set the dirty flag
 * and request a rebind. executeBindings just zeroes the flag, so hasPendingBindings turns false
 * again after each rebind.
 */
package com.dradatro.android.pro2.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.R;

public class InvitationItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final TextView name;

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView invitationText;
    private long dirtyFlags = -1;

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // The array slots are: 0 for the root, 1 for the avatar (found by the image id), 2 for the
        // name and 3 for the invitation text. mapBindings is asked for 4 slots to fit them.
        viewIds.put(R.id.image, 1);
        viewIds.put(com.dradatro.android.mountainbike.pro.R.id.name, 2);
        viewIds.put(com.dradatro.android.mountainbike.pro.R.id.invitation_text, 3);
    }

    public InvitationItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewIds);
        this.avatar = (ImageView) bindings[1];
        this.name = (TextView) bindings[2];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.invitationText = (TextView) bindings[3];
        setRootTag(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            // Any non-zero value marks the binding dirty; the constant 1 replaces whatever value
            // was there before.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // android.b.j
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock that markDirty and executeBindings use, so a concurrent
            // write is seen whole.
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
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so a field change never triggers a rebind.
        return false;
    }
}
