/*
 * RecyclerView adapter that inflates data-bound invitation rows; it reports zero items, so no row
 * is bound yet.
 */
package com.dradatro.android.groups.invitations.view;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dradatro.android.groups.GroupsResources;
import com.dradatro.android.groups.databinding.ListItemGroupInvitationBinding;

public class InvitationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keeps the row's binding so a bind step can fill the row's views without looking them up.
     */
    private class InvitationViewHolder extends RecyclerView.ViewHolder {
        private final ListItemGroupInvitationBinding binding;

        public InvitationViewHolder(ListItemGroupInvitationBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView attaches the row itself, and attaching it
        // here as well would fail.
        return new InvitationViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), GroupsResources.LayoutResources.list_item_group_invitation, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

}
