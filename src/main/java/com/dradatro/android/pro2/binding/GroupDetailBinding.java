/*
 * Gives typed access to the group-detail screen: header image, name, member count, description,
 * join and invite controls, the member list with its progress bars, a leaderboard entry and an
 * included error-state binding. The constructor resolves all views in one mapBindings pass, stores
 * the nested ErrorStateBinding from slot 1 and then calls markDirty, which also dirties the nested
 * binding. hasPendingBindings and executeBindings both reach into that child. The parent therefore
 * reports pending work while either binding is dirty, and a parent rebind also flushes the child.
 */
package com.dradatro.android.pro2.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradatro.android.mountainbike.pro.R;

public class GroupDetailBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout alreadyJoinedContainer;

    @NonNull
    public final TextView description;

    @Nullable
    public final ErrorStateBinding errorState;

    @NonNull
    public final ImageView image;

    @NonNull
    public final Button inviteButton;

    @NonNull
    public final LinearLayout inviteSection;

    @NonNull
    public final Button joinButton;

    @NonNull
    public final LinearLayout joinContainer;

    @NonNull
    public final ProgressBar joinProgressBar;

    @NonNull
    public final TextView memberCount;

    @NonNull
    public final RecyclerView memberList;

    @NonNull
    public final TextView name;

    @NonNull
    public final ProgressBar groupProgressBar;

    @NonNull
    public final ProgressBar memberProgressBar;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final FrameLayout showLeaderboardContainer;

    @NonNull
    public final TextView showLeaderboardText;

    @NonNull
    private final FrameLayout rootFrame;
    private long dirtyFlags = -1;

    /**
     * Sized 18 to match the binding array; the single include sits under the root in slot 0, and
     * its binding is placed in slot 1.
     */
    @Nullable
    private static final IncludedLayouts includes = new IncludedLayouts(18);

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        includes.setIncludes(0, new String[]{"include_group_detail_error_state"}, new int[]{1}, new int[]{R.layout.include_group_detail_error_state});
        // Slots start at 2 because 0 is the root and 1 belongs to the included error-state layout.
        viewIds.put(R.id.scroll_view, 2);
        viewIds.put(com.facebook.react.R.id.image, 3);
        viewIds.put(R.id.name, 4);
        viewIds.put(R.id.member_count, 5);
        viewIds.put(R.id.description, 6);
        viewIds.put(R.id.already_joined_container, 7);
        viewIds.put(R.id.join_container, 8);
        viewIds.put(R.id.join_button, 9);
        viewIds.put(R.id.join_progress_bar, 10);
        viewIds.put(R.id.member_list, 11);
        viewIds.put(R.id.progress_bar_member_list, 12);
        viewIds.put(R.id.invite_section, 13);
        viewIds.put(R.id.invite_button, 14);
        viewIds.put(R.id.show_leaderboard_container, 15);
        viewIds.put(R.id.show_leaderboard_text, 16);
        viewIds.put(R.id.progress_bar_group, 17);
    }

    public GroupDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 18, includes, viewIds);
        this.alreadyJoinedContainer = (LinearLayout) bindings[7];
        this.description = (TextView) bindings[6];
        // Slot 1 holds the child binding object created for the include, not a View, which is why
        // it is cast to ErrorStateBinding.
        this.errorState = (ErrorStateBinding) bindings[1];
        this.image = (ImageView) bindings[3];
        this.inviteButton = (Button) bindings[14];
        this.inviteSection = (LinearLayout) bindings[13];
        this.joinButton = (Button) bindings[9];
        this.joinContainer = (LinearLayout) bindings[8];
        this.joinProgressBar = (ProgressBar) bindings[10];
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.memberCount = (TextView) bindings[5];
        this.memberList = (RecyclerView) bindings[11];
        this.name = (TextView) bindings[4];
        this.groupProgressBar = (ProgressBar) bindings[17];
        this.memberProgressBar = (ProgressBar) bindings[12];
        this.scrollView = (ScrollView) bindings[2];
        this.showLeaderboardContainer = (FrameLayout) bindings[15];
        this.showLeaderboardText = (TextView) bindings[16];
        setRootTag(root);
        // Must run after errorState is assigned, since markDirty dereferences it.
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            // The value is 2 rather than 1; only zero versus non-zero matters to
            // hasPendingBindings below.
            this.dirtyFlags = 2L;
        }
        // Dereferenced without a null check, so the error-state include has to exist in every
        // configuration of this layout.
        this.errorState.markDirty();
        requestRebind();
    }

    @Override // android.b.j
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Runs after the lock is released, so the child's lock is never taken while this binding's
        // lock is held.
        if (this.errorState.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override // android.b.j
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Lets the included binding apply its own pending work as part of this rebind; given the
        // child's executeBindings, that means clearing its flag.
        executeBindingsOn(this.errorState);
    }

    @Override
    public void invalidateAll() {
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared for this layout, so every setVariable call reports that it was
        // not handled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
