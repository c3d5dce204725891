/*
 * Feeds a RecyclerView with a list of group members, optionally preceded by a caption row and
 * followed by a show-more row. getItemViewType maps each position to a row kind, and both
 * onCreateViewHolder and onBindViewHolder rely on it. toMemberPosition removes the caption offset
 * before the member list is indexed. setMembers decides whether the show-more row exists; tapping
 * that row only calls the listener, so the caller loads more members and appends them with
 * addMembers.
 */
package com.dradatro.android.groups.detail.view;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dradatro.android.friends.model.data.User;
import com.dradatro.android.groups.R;
import com.dradatro.android.groups.databinding.ListItemGroupMemberBinding;
import com.dradatro.android.groups.databinding.ListItemGroupMembersCaptionBinding;
import com.dradatro.android.groups.databinding.ListItemGroupMembersShowBinding;
import com.dradatro.android.image.AvatarTransformation;

import java.util.Collections;
import java.util.List;

public class MemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so that counting works before data arrives; setMembers replaces this reference
     * and addMembers appends to whichever list is held, without copying it.
     */
    private List<User> members = Collections.emptyList();

    private final boolean showCaption;
    private boolean showMoreEnabled;
    private OnShowMoreListener listener;

    public MemberListAdapter(boolean showCaption, OnShowMoreListener listener) {
        this.showCaption = showCaption;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type outside the three in ItemType, and getItemViewType never
        // returns one.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case ItemType.CAPTION:
                ListItemGroupMembersCaptionBinding captionItemBinding =
                        DataBindingUtil.<ListItemGroupMembersCaptionBinding>inflate(LayoutInflater.from(parent.getContext()), R.layout.list_item_group_members_caption, parent, false);
                holder = new CaptionViewHolder(captionItemBinding);
                break;
            case ItemType.MEMBER:
                ListItemGroupMemberBinding memberItemBinding =
                        DataBindingUtil.<ListItemGroupMemberBinding>inflate(LayoutInflater.from(parent.getContext()), R.layout.list_item_group_member, parent, false);
                holder = new MemberViewHolder(memberItemBinding);
                break;
            case ItemType.SHOW_MORE:
                ListItemGroupMembersShowBinding showBinding =
                        DataBindingUtil.<ListItemGroupMembersShowBinding>inflate(LayoutInflater.from(parent.getContext()), R.layout.list_item_group_members_show, parent, false);
                holder = new ShowMoreViewHolder(showBinding, listener);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ItemType.CAPTION:
                ((CaptionViewHolder) holder).bindCaption(R.string.groups_detail_member_list_caption);
                break;
            case ItemType.MEMBER:
                ((MemberViewHolder) holder).bind(members.get(toMemberPosition(position)));
                break;
            // The show-more row has no data to bind; its click handling is attached once, when the
            // holder is created.
            case ItemType.SHOW_MORE:
                break;
        }
    }

    /**
     * One row per member plus one for each enabled extra row; for example, 3 members with caption
     * and show-more give 5 rows.
     */
    @Override
    public int getItemCount() {
        int count = members.size();

        if (showCaption) {
            count += 1;
        }

        if (showMoreEnabled) {
            count += 1;
        }

        return count;
    }

    /**
     * The caption takes position 0 when it is enabled, and show-more sits directly after the last
     * member. With the caption and 3 members, 0 is the caption, 1 to 3 are members and 4 is
     * show-more. When show-more is disabled, that position is past getItemCount, so it is never
     * requested.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = ItemType.MEMBER;

        if (showCaption && position == 0) {
            viewType = ItemType.CAPTION;
        } else if (position == members.size() + (showCaption ? 1 : 0)) {
            viewType = ItemType.SHOW_MORE;
        }

        return viewType;
    }

    private int toMemberPosition(int position) {
        // Undoes the caption offset, so position 1 maps to member 0 when the caption is shown.
        return showCaption ? position - 1 : position;
    }

    /**
     * The flag and the list change together before one full refresh, which keeps getItemCount and
     * getItemViewType consistent with each other.
     */
    public void setMembers(List<User> members, boolean showShowMore) {
        this.showMoreEnabled = showShowMore;
        this.members = members;
        this.notifyDataSetChanged();
    }

    /**
     * Appends in place to the list last given to setMembers, so that list must accept addAll; the
     * show-more row keeps its previous visibility.
     */
    public void addMembers(List<User> members) {
        this.members.addAll(members);
        this.notifyDataSetChanged();
    }

    private static class MemberViewHolder extends RecyclerView.ViewHolder {
        ListItemGroupMemberBinding binding;

        public MemberViewHolder(ListItemGroupMemberBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(User user) {
            // Shows first and last name joined by a space; Glide loads the avatar asynchronously
            // and applies the avatar transformation.
            binding.name.setText(user.firstName + " " + user.lastName);
            Glide.with(itemView.getContext())
                    .load(user.avatarUrl)
                    .transform(new AvatarTransformation(itemView.getContext()))
                    .into(binding.image);
        }
    }

    private static class CaptionViewHolder extends RecyclerView.ViewHolder {
        ListItemGroupMembersCaptionBinding binding;

        public CaptionViewHolder(ListItemGroupMembersCaptionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bindCaption(int res) {
            binding.text.setText(res);
        }
    }

    private class ShowMoreViewHolder extends RecyclerView.ViewHolder {
        public ShowMoreViewHolder(ListItemGroupMembersShowBinding binding, final OnShowMoreListener listener) {
            super(binding.getRoot());

            // Without a listener the row is still shown but ignores taps.
            if (listener != null) {
                binding.getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onShowMoreClicked();
                    }
                });
            }
        }
    }

    private static class ItemType {
        static final int CAPTION = 0;
        static final int MEMBER = 1;
        static final int SHOW_MORE = 2;
    }

    public interface OnShowMoreListener {
        void onShowMoreClicked();
    }
}
