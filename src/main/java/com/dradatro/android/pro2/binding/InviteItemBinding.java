/*
 * Collects an invite row's avatar, name, invite-state text and invite button into typed fields,
 * all resolved in the constructor by mapBindings. The invite button is an ImageView, so callers
 * attach click handling to that view directly. markDirty sets the dirty flag and requests a
 * rebind, and executeBindings resets the flag under the same lock.
 */
package com.dradatro.android.pro2.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.R;

public class InviteItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView inviteButton;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final TextView inviteState;

    @NonNull
    public final TextView name;

    @NonNull
    private final FrameLayout root;
    private long dirtyFlags = -1;

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Slots 1 to 4 follow the root at 0: the avatar via the image id, then the name, the
        // invite state, and the buttonInvite id at 4.
        viewIds.put(R.id.image, 1);
        viewIds.put(com.dradatro.android.mountainbike.pro.R.id.name, 2);
        viewIds.put(com.dradatro.android.mountainbike.pro.R.id.invite_state, 3);
        viewIds.put(com.dradatro.android.mountainbike.pro.R.id.buttonInvite, 4);
    }

    public InviteItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The length 5 must exceed the highest slot, which is 4.
        Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewIds);
        this.inviteButton = (ImageView) bindings[4];
        this.avatar = (ImageView) bindings[1];
        this.inviteState = (TextView) bindings[3];
        this.root = (FrameLayout) bindings[0];
        // Resets the root's tag once mapBindings has read it.
        this.root.setTag(null);
        this.name = (TextView) bindings[2];
        setRootTag(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // android.b.j
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or invalidateAll until the next executeBindings.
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
        return false;
    }
}
