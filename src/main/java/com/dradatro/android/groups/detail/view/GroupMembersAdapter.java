/*
 * Feeds a RecyclerView with a group's members as up to three kinds of rows: an optional caption at
 * the top, one row per member and, when more members exist than the list holds, a show-all row at
 * the end. The view type decides the holder: 0 caption, 1 member, 2 show-all. Positions are mapped
 * back to member indices by removing the caption offset, and setMembers or addMembers change the
 * data and refresh every row.
 */
package com.dradatro.android.groups.detail.view;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dradatro.android.circle.CircleCrop;
import com.dradatro.android.friends.model.data.User;
import com.dradatro.android.groups.R;
import com.dradatro.android.groups.databinding.ListItemGroupMemberBinding;
import com.dradatro.android.groups.databinding.ListItemGroupMembersCaptionBinding;
import com.dradatro.android.groups.databinding.ListItemGroupMembersShowBinding;

import java.util.Collections;
import java.util.List;

/**
 * Layout example: with a caption, 3 members and more to show, getItemCount is 5; position 0 is the
 * caption, positions 1 to 3 are members 0 to 2, and position 4 is the show-all row.
 */
public class GroupMembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final boolean hasCaption;
    /**
     * Passed on to each show-all holder; when null, the show-all row is not clickable.
     */
    private OnShowAllListener listener;

    private List<User> members = Collections.emptyList();
    private boolean hasMoreMembers;


    private static class MemberViewHolder extends RecyclerView.ViewHolder {
        ListItemGroupMemberBinding binding;

        public MemberViewHolder(ListItemGroupMemberBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(User member) {
            // The display name joins the first and last name with one space.
            binding.name.setText(member.firstName + " " + member.lastName);
            Glide
                    .with(itemView.getContext())
                    .load(member.avatarUrl)
                    .transform(new CircleCrop(itemView.getContext()))
                    .into(binding.image);
        }
    }

    /**
     * Needs no binding step: its click handler is wired once at creation, and onBindViewHolder
     * leaves it untouched.
     */
    private class ShowAllViewHolder extends RecyclerView.ViewHolder {
        public ShowAllViewHolder(ListItemGroupMembersShowBinding binding, final OnShowAllListener listener) {
            super(binding.getRoot());
            if (listener != null) {
                binding.getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onShowAllClicked();
                    }
                });
            }
        }
    }

    private static class CaptionViewHolder extends RecyclerView.ViewHolder {
        ListItemGroupMembersCaptionBinding binding;

        public CaptionViewHolder(ListItemGroupMembersCaptionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(int textResource) {
            binding.text.setText(textResource);
        }
    }

    public GroupMembersAdapter(boolean hasCaption, OnShowAllListener listener) {
        this.hasCaption = hasCaption;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                return new CaptionViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_item_group_members_caption, parent, false));
            }
            case 1: {
                return new MemberViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_item_group_member, parent, false));
            }
            case 2: {
                return new ShowAllViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_item_group_members_show, parent, false), listener);
            }
        }
        // Only the three view types from getItemViewType ever reach this method.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0: {
                final int captionRes = R.string.groups_detail_member_list_caption;
                ((CaptionViewHolder) holder).bind(captionRes);
                break;
            }
            case 1: {
                ((MemberViewHolder) holder).bind(members.get(toMemberIndex(position)));
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return members.size() + (hasCaption ? 1 : 0) + (hasMoreMembers ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasCaption && position == 0) {
            return 0;
        }
        // any other element than caption
        if (position == (members.size() + (hasCaption ? 1 : 0))) {
            return 2;
        }
        return 1;
    }

    private int toMemberIndex(int position) {
        if (hasCaption) {
            // Only valid for member positions; position 0 with a caption would give -1.
            return position - 1;
        }
        return position;
    }

    public void setMembers(List<User> members, boolean hasMore) {
        this.hasMoreMembers = hasMore;
        // The list is kept by reference and not copied, so later changes to it by the caller show
        // up here.
        this.members = members;
        notifyDataSetChanged();
    }

    public void addMembers(List<User> members) {
        // Appends into the list last passed to setMembers, so that list must accept additions.
        this.members.addAll(members);
        notifyDataSetChanged();
    }


    public interface OnShowAllListener {
        void onShowAllClicked();
    }
}
