/*
 * Shows an optional caption row above a list of invitable users in a RecyclerView. hasCaption
 * shifts every user by one position, and getItemViewType, getItemCount and onBindViewHolder all
 * apply that same offset. setUsers must run before the list is laid out or addUsers is called,
 * since both read the users field. Pressing a row's invite button marks the bound UserForInvite as
 * sent, so the row keeps that state when it is bound again.
 */
package com.dradatro.android.groups.invite.view;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dradatro.android.friends.model.data.User;
import com.dradatro.android.groups.R;
import com.dradatro.android.groups.databinding.ListItemGroupInviteCaptionBinding;
import com.dradatro.android.groups.databinding.ListItemGroupInviteUserBinding;
import com.dradatro.android.groups.data.data.UserForInvite;
import com.dradatro.android.image.AvatarTransformation;

import java.util.List;

public class InviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When true, position 0 is the caption and user i sits at position i + 1.
     */
    private boolean hasCaption;

    private List<UserForInvite> users;
    private Listener listener;

    public interface Listener {
    }

    public InviteAdapter(Listener listener) {
        this.listener = listener;
    }

    public void setUsers(List<UserForInvite> users) {
        // The caller's list is kept by reference, so later addUsers calls append to that same
        // list.
        this.users = users;
        notifyDataSetChanged();
    }

    public void addUsers(List<UserForInvite> users) {
        // An empty page skips the refresh. users must already have been set by setUsers.
        if (!users.isEmpty()) {
            this.users.addAll(users);
            notifyDataSetChanged();
        }
    }

    public void showCaption() {
        hasCaption = true;
        // A full refresh is needed because every user row moves by one position.
        notifyDataSetChanged();
    }

    public void hideCaption() {
        hasCaption = false;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only produces 0 or 1, so the null result is never reached through it.
        RecyclerView.ViewHolder result = null;
        // view type 0 is the caption, 1 a user row
        switch (viewType) {
            case 0:
                ListItemGroupInviteCaptionBinding captionBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_item_group_invite_caption, parent, false);
                result = new CaptionViewHolder(captionBinding);
                break;
            case 1:
                ListItemGroupInviteUserBinding menuItemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_item_group_invite_user, parent, false);
                result = new UserViewHolder(menuItemBinding, listener);
                break;
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                // The caption text is always the friends string.
                int captionRes = R.string.friends;
                ((CaptionViewHolder) holder).bindCaption(captionRes);
                break;
            case 1:
                // The caption occupies position 0, so user rows are shifted back by one. For
                // example, position 3 with a caption binds users.get(2).
                int index = hasCaption ? position - 1 : position;
                ((UserViewHolder) holder).bindUser(users.get(index));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The caption can only appear at the top.
        if (position == 0 && hasCaption) {
            return 0;
        }

        return 1;
    }

    @Override
    public int getItemCount() {
        // With a caption, 50 users give 51 items.
        int size = users.size();
        return hasCaption ? size + 1 : size;
    }

    private static class CaptionViewHolder extends RecyclerView.ViewHolder {
        ListItemGroupInviteCaptionBinding binding;

        public CaptionViewHolder(ListItemGroupInviteCaptionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bindCaption(int caption) {
            binding.text.setText(caption);
        }

    }

    private static class UserViewHolder extends RecyclerView.ViewHolder {
        ListItemGroupInviteUserBinding binding;
        /**
         * Set on every bind, so the click handler always acts on the user currently shown in this
         * recycled holder.
         */
        UserForInvite userForInvite;

        UserViewHolder(ListItemGroupInviteUserBinding binding, Listener listener) {
            super(binding.getRoot());
            this.binding = binding;

            // The handler is attached once per holder and reads userForInvite at click time, so it
            // follows the holder as it is rebound. Setting requestSent on the model keeps the sent
            // state when the row scrolls out and is bound again.
            this.binding.buttonInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userForInvite.setRequestSent(true);
                    UserViewHolder.this.binding.buttonInvite.setVisibility(View.GONE);
                    UserViewHolder.this.binding.inviteState.setVisibility(View.VISIBLE);
                    UserViewHolder.this.binding.inviteState.setText(R.string.groups_invite_user_state_request_sent);
                }
            });
        }

        public void bindUser(UserForInvite userForInvite) {
            this.userForInvite = userForInvite;

            User user = userForInvite.getUser();
            binding.name.setText(user.firstName + " " + user.lastName);
            // The avatar is loaded asynchronously with AvatarTransformation applied.
            Glide.with(itemView.getContext()).load(user.avatarUrl).transform(new BitmapTransformation[] {new AvatarTransformation(itemView.getContext())}).into(binding.image);

            // A sent request takes precedence over membership, and membership over an earlier
            // invite. Every branch sets both views' visibility, because a reused holder may still
            // show the previous user's state.
            if (userForInvite.isRequestSent()) {
                binding.buttonInvite.setVisibility(View.GONE);
                binding.inviteState.setVisibility(View.VISIBLE);
                binding.inviteState.setText(R.string.groups_invite_user_state_request_sent);
            } else if (userForInvite.isMember()) {
                binding.buttonInvite.setVisibility(View.GONE);
                binding.inviteState.setVisibility(View.VISIBLE);
                binding.inviteState.setText(R.string.groups_invite_user_state_already_member);
            } else if (userForInvite.isInvited()) {
                binding.buttonInvite.setVisibility(View.GONE);
                binding.inviteState.setVisibility(View.VISIBLE);
                binding.inviteState.setText(R.string.groups_invite_user_state_already_invited);
            } else {
                binding.buttonInvite.setVisibility(View.VISIBLE);
                binding.inviteState.setVisibility(View.GONE);
            }
        }

    }
}
