/*
 * Binds the views of a group-row layout to typed fields through the data binding base class: an
 * image, a name, a member count, a join button and a join progress bar, all inside a root
 * LinearLayout. A static table maps view ids to slot numbers. The constructor reads those slots
 * from the array that mapBindings fills, then marks itself dirty, which requests a rebind. The
 * layout declares no variables, so each rebind only resets the dirty flag.
 */
package com.dradatro.android.pro2.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.react.R;

public class GroupItemBinding extends android.databinding.ViewDataBinding {
    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot number; slot 0 is kept for the root view, which has no entry
     * here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts at -1, which is nonzero, so hasPendingBindings returns true even before markAllDirty
     * runs; it is read and written only while holding the lock on this.
     */
    private long mDirtyFlags = -1;
    @NonNull
    public final ImageView image;
    @NonNull
    public final ImageView joinButton;
    @NonNull
    public final ProgressBar joinProgressBar;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView memberCount;
    @NonNull
    public final TextView name;

    static {
        sViewsWithIds.put(R.id.image, 1);
        sViewsWithIds.put(com.dradatro.android.mountainbike.pro.R.id.name, 2);
        sViewsWithIds.put(com.dradatro.android.mountainbike.pro.R.id.member_count, 3);
        sViewsWithIds.put(com.dradatro.android.mountainbike.pro.R.id.join_button, 4);
        sViewsWithIds.put(com.dradatro.android.mountainbike.pro.R.id.join_progress_bar, 5);
    }

    public GroupItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // The count 6 is the root plus five id'd views, and it must be above the highest slot
        // used, which is 5; each cast below relies on this numbering.
        Object[] bindings = mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds);
        this.image = (ImageView) bindings[1];
        this.joinButton = (ImageView) bindings[4];
        this.joinProgressBar = (ProgressBar) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.memberCount = (TextView) bindings[3];
        this.name = (TextView) bindings[2];
        // setRootTag stores this binding on the root view, so the binding can later be found from
        // that view.
        setRootTag(view);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    // Reports whether bindings are still pending.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    // No bound variables; only clears the dirty flags.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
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
