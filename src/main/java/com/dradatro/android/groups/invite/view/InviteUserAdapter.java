/*
 * Shows invitable users in a RecyclerView, optionally headed by one friends caption row. While the
 * caption is shown, every user position is shifted by one, so item count, view type and binding
 * all consult captionShown together. Each user row shows either an invite button or a state text;
 * tapping invite marks the model as sent, so the row keeps that state after it is recycled and
 * rebound. setUsers must be called before addUsers, which appends into the same list.
 */
package com.dradatro.android.groups.invite.view;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.circle.CircleCrop;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dradatro.android.friends.model.data.User;
import com.dradatro.android.groups.R;
import com.dradatro.android.groups.data.data.UserForInvite;
import com.dradatro.android.groups.databinding.ListItemGroupInviteCaptionBinding;
import com.dradatro.android.groups.databinding.ListItemGroupInviteUserBinding;

import java.util.List;

public class InviteUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface InviteActionListener {

    }

    private InviteActionListener listener;

    public InviteUserAdapter(InviteActionListener listener) {
        this.listener = listener;
    }

    /**
     * Row for a single user; the holder keeps the last bound model so the click handler can update
     * it.
     */
    private static class UserViewHolder extends RecyclerView.ViewHolder {

        ListItemGroupInviteUserBinding binding;
        UserForInvite user;

        UserViewHolder(final ListItemGroupInviteUserBinding binding, InviteActionListener listener) {
            super(binding.getRoot());

            this.binding = binding;

            binding.buttonInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Updating the model, not just the views, is what makes bind show the sent
                    // state again when this row scrolls back into view.
                    user.setRequestSent(true);

                    binding.buttonInvite.setVisibility(View.GONE);
                    binding.inviteState.setVisibility(View.VISIBLE);

                    binding.inviteState.setText(R.string.groups_invite_user_state_request_sent);
                }
            });
        }

        public void bind(UserForInvite user) {
            this.user = user;
            User owner = user.getUser();

            binding.name.setText(owner.firstName + " " + owner.lastName);

            Glide
                    .with(itemView.getContext())
                    .load(owner.avatarUrl)
                    .transform(new BitmapTransformation[]{new CircleCrop(itemView.getContext())})
                    .into(binding.image);

            // The checks run in this order, so a sent request wins over membership and membership
            // wins over an earlier invite. Each branch sets both views because holders are reused
            // and would otherwise keep the previous user's visibility.
            if(user.isRequestSent()) {

                binding.buttonInvite.setVisibility(View.GONE);
                binding.inviteState.setVisibility(View.VISIBLE);

                binding.inviteState.setText(R.string.groups_invite_user_state_request_sent);
            }
            else if(user.isMember()) {

                binding.buttonInvite.setVisibility(View.GONE);
                binding.inviteState.setVisibility(View.VISIBLE);

                binding.inviteState.setText(R.string.groups_invite_user_state_already_member);
            }
            else if(user.isInvited()) {

                binding.buttonInvite.setVisibility(View.GONE);
                binding.inviteState.setVisibility(View.VISIBLE);

                binding.inviteState.setText(R.string.groups_invite_user_state_already_invited);
            }
            else {
                binding.buttonInvite.setVisibility(View.VISIBLE);
                binding.inviteState.setVisibility(View.GONE);
            }
        }
    }

    private static class CaptionViewHolder extends RecyclerView.ViewHolder {

        ListItemGroupInviteCaptionBinding binding;

        public CaptionViewHolder(ListItemGroupInviteCaptionBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }

        public void setCaptionText(int resourceId) {
            binding.text.setText(resourceId);
        }
    }

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int CAPTION_FRIENDS = 0;
    private static final int USER_VIEW = 1;

    private List<UserForInvite> users;
    private boolean captionShown;

    public void setUsers(List<UserForInvite> users) {
        // The list is kept by reference, so later addUsers calls also grow the list the caller
        // passed in.
        this.users = users;
        notifyDataSetChanged();
    }

    public void addUsers(List<UserForInvite> users) {
        // An empty page changes nothing, so no refresh is requested.
        if(!users.isEmpty()) {
            this.users.addAll(users);
            notifyDataSetChanged();
        }
    }

    public void showCaption() {
        // Toggling the caption shifts every user position by one, so the whole list is refreshed
        // rather than a single row.
        captionShown = true;
        notifyDataSetChanged();
    }

    public void hideCaption() {
        captionShown = false;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case CAPTION_FRIENDS:
                return new CaptionViewHolder((ListItemGroupInviteCaptionBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_item_group_invite_caption, parent, false));
            case USER_VIEW:
                return new UserViewHolder((ListItemGroupInviteUserBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_item_group_invite_user, parent, false), listener);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case CAPTION_FRIENDS:
                ((CaptionViewHolder)holder).setCaptionText(R.string.friends);
                break;
            case USER_VIEW:
                // Undo the caption offset: with the caption shown and three users, adapter
                // position 2 maps to users index 1.
                if (captionShown) {
                    position--;
                }
                ((UserViewHolder)holder).bind(users.get(position));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row can be the caption, and only while it is shown.
        if(position == 0 && captionShown) {
            return CAPTION_FRIENDS;
        }

        return USER_VIEW;
    }

    @Override
    public int getItemCount() {
        // One extra row for the caption: three users give a count of four with it and three
        // without.
        int count = users.size();

        if (captionShown) {
            count++;
        }

        return count;
    }
}
