/*
 * Gives typed access to a user search screen: a search icon, an EditText for the query, a
 * RecyclerView of users and a ProgressBar, all inside a root FrameLayout. The constructor resolves
 * them with one mapBindings pass over five slots and then marks the binding dirty. No variables
 * are bound, so the rebind cycle only sets and clears dirtyFlags under the object's lock; callers
 * wire text input and list contents themselves.
 */
package com.dradatro.android.pro2.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dradatro.android.mountainbike.pro.R;

public class UserSearchBinding extends ViewDataBinding {

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final EditText searchField;

    @NonNull
    public final ImageView searchIcon;

    @NonNull
    public final RecyclerView userList;

    @NonNull
    private final FrameLayout rootFrame;
    private long dirtyFlags = -1;

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Slot order follows the layout ids: icon 1, field 2, list 3 and progress bar 4, with the
        // root at 0.
        viewIds.put(R.id.search_icon, 1);
        viewIds.put(R.id.search_field, 2);
        viewIds.put(R.id.user_list, 3);
        viewIds.put(R.id.progress_bar, 4);
    }

    public UserSearchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewIds);
        this.rootFrame = (FrameLayout) bindings[0];
        // mapBindings reads the root's tag to locate it, so the tag is cleared once that is done.
        this.rootFrame.setTag(null);
        this.progressBar = (ProgressBar) bindings[4];
        this.searchField = (EditText) bindings[2];
        this.searchIcon = (ImageView) bindings[1];
        this.userList = (RecyclerView) bindings[3];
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
            // Non-zero after markDirty; zero after executeBindings.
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
