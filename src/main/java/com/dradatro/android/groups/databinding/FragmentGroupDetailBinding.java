/*
 * Holds typed references to the views of the group detail screen, including a nested binding for
 * its error-state block. The constructor maps the inflated tree into an 18-slot array using the
 * static id table and include table. It then casts each slot into a public field and marks
 * everything dirty. One long of dirty flags, guarded by the instance lock, records whether a
 * rebind is pending. markAllDirty sets the flags and also dirties the nested binding, and
 * executeBindings clears them and forwards the pass to that binding.
 */
package com.dradatro.android.groups.databinding;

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

public class FragmentGroupDetailBinding extends android.databinding.ViewDataBinding {

    /**
     * Describes the single include: inside the root layout at slot 0, one included layout binds
     * into slot 1.
     */
    private static final IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array; the sixteen entries fill slots 2
     * through 17.
     */
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout alreadyJoinedContainer;
    public final TextView description;
    public final IncludeGroupDetailErrorStateBinding errorState;
    public final ImageView image;
    public final Button inviteButton;
    public final LinearLayout inviteSection;
    public final Button joinButton;
    public final LinearLayout joinContainer;
    public final ProgressBar joinProgressBar;
    public final TextView memberCount;
    public final RecyclerView memberList;
    public final TextView name;
    public final ProgressBar progressBarGroup;
    public final ProgressBar progressBarMemberList;
    public final ScrollView scrollView;
    public final FrameLayout showLeaderboardContainer;
    public final TextView showLeaderboardText;
    private final FrameLayout root;
    /**
     * Any nonzero value means a rebind is pending; it is read and written only under the instance
     * lock. The constructor's markAllDirty replaces the starting -1 with 2.
     */
    private long dirtyFlags = -1L;

    public FragmentGroupDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 passed on is the count of local observed fields handed to the base class, unlike
        // the other bindings here, which pass 0.
        super(bindingComponent, root, 1);
        // The 18 slots are the root at 0, the included error-state binding at 1, and the id-mapped
        // views at 2 to 17, which is why the casts below use exactly these indices.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.alreadyJoinedContainer = (LinearLayout) bindings[7];
        this.description = (TextView) bindings[6];
        this.errorState = (IncludeGroupDetailErrorStateBinding) bindings[1];
        this.image = (ImageView) bindings[3];
        this.inviteButton = (Button) bindings[14];
        this.inviteSection = (LinearLayout) bindings[13];
        this.joinButton = (Button) bindings[9];
        this.joinContainer = (LinearLayout) bindings[8];
        this.joinProgressBar = (ProgressBar) bindings[10];
        this.root = (FrameLayout) bindings[0];
        // Drops the layout tag from the root once mapping is done; setRootTag below then attaches
        // this binding to the root view.
        this.root.setTag(null);
        this.memberCount = (TextView) bindings[5];
        this.memberList = (RecyclerView) bindings[11];
        this.name = (TextView) bindings[4];
        this.progressBarGroup = (ProgressBar) bindings[17];
        this.progressBarMemberList = (ProgressBar) bindings[12];
        this.scrollView = (ScrollView) bindings[2];
        this.showLeaderboardContainer = (FrameLayout) bindings[15];
        this.showLeaderboardText = (TextView) bindings[16];
        setRootTag(root);
        // Starting fully dirty makes the first scheduled pass also run the nested binding's pass.
        markAllDirty();
    }

    /**
     * The flag is set under the lock before requestRebind, so the scheduled pass sees pending
     * work. Dirtying errorState as well keeps hasPendingBindings and executeBindings treating both
     * bindings as stale together.
     */
    public void markAllDirty() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        errorState.markAllDirty();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (errorState.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        executeBindingsOn(errorState);
    }

    public static FragmentGroupDetailBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any other tag is rejected, including a missing one, because equals on the literal
        // returns false for null; the exception message shows the tag that was found.
        if (!"layout/fragment_group_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentGroupDetailBinding(bindingComponent, view);
    }

    static {
        // Sized 18 to match the slot count passed to mapBindings.
        sIncludes = new IncludedLayouts(18);
        // This entry is how bindings[1] becomes an IncludeGroupDetailErrorStateBinding rather than
        // a plain view.
        sIncludes.setIncludes(0, new String[]{"include_group_detail_error_state"}, new int[]{1}, new int[]{R.layout.include_group_detail_error_state});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll_view, 2);
        sViewsWithIds.put(com.facebook.react.R.id.image, 3);
        sViewsWithIds.put(R.id.name, 4);
        sViewsWithIds.put(R.id.member_count, 5);
        sViewsWithIds.put(R.id.description, 6);
        sViewsWithIds.put(R.id.already_joined_container, 7);
        sViewsWithIds.put(R.id.join_container, 8);
        sViewsWithIds.put(R.id.join_button, 9);
        sViewsWithIds.put(R.id.join_progress_bar, 10);
        sViewsWithIds.put(R.id.member_list, 11);
        sViewsWithIds.put(R.id.progress_bar_member_list, 12);
        sViewsWithIds.put(R.id.invite_section, 13);
        sViewsWithIds.put(R.id.invite_button, 14);
        sViewsWithIds.put(R.id.show_leaderboard_container, 15);
        sViewsWithIds.put(R.id.show_leaderboard_text, 16);
        sViewsWithIds.put(R.id.progress_bar_group, 17);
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
