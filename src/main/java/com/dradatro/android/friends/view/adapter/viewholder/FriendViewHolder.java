/*
 * Shows one friend row with avatar, name, an optional label and an add icon that reports the bound
 * friend once per bind. bind uses the friendship status to decide whether the row can still be
 * acted on; for statuses 2, 4 and 8 the icon is hidden and taps are blocked.
 */
package com.dradatro.android.friends.view.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.friends.Resources2;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.view.widget.AvatarImageView;

public class FriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface FriendActionListener {
        void onAddFriendClicked(Friend friend);
    }

    protected View view;
    protected AvatarImageView avatar;
    protected ImageView actionIcon;
    protected TextView nameText, labelText;

    protected FriendActionListener listener;

    protected Friend friend;

    /**
     * This flag blocks repeat add taps. It is set on the first tap, and bind sets it again from
     * the friendship status.
     */
    protected boolean requestSent = false;

    public FriendViewHolder(View itemView, FriendActionListener listener) {
        super(itemView);

        view = itemView;
        this.listener = listener;

        avatar = (AvatarImageView) itemView.findViewById(Resources2.IdRes2.list_item_friend_avatar);
        actionIcon = (ImageView) itemView.findViewById(Resources2.IdRes2.list_item_friend_action);
        nameText = (TextView) itemView.findViewById(Resources2.IdRes2.list_item_friend_name);
        labelText = (TextView) itemView.findViewById(Resources2.IdRes2.list_item_friend_label);

        requestSent = false;
        actionIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the action icon has this listener. The flag makes the first tap the only one
        // reported until bind runs again.
        if ((v == actionIcon) && (!requestSent)) {
            requestSent = true;
            listener.onAddFriendClicked(friend);
        }
    }

    public void bind(Context context, Friend friend) {
        this.friend = friend;

        avatar.setAvatarUrl(friend.user.avatarUrl);
        nameText.setText(friend.user.getName());

        // For example, status 4 with initiator true shows the request-sent label. The adapter
        // sends status 4 with initiator false to the offer row instead, so that case never reaches
        // this holder.
        if ((friend.friendship.status == 4) && (friend.friendship.initiator)) {
            showLabel(context.getString(Resources2.StringRes2.friend_request_sent));
        } else {
            hideLabel();
        }

        // For example, status 8 makes isItemClickable false, so the icon is hidden and requestSent
        // is true, which ignores any stray tap. Status 1 leaves the icon shown and tappable.
        boolean isItemClickable = !(
                (friend.friendship.status == 2)
                        || (friend.friendship.status == 4)
                        || (friend.friendship.status == 8)
        );

        view.setClickable(isItemClickable);

        requestSent = !isItemClickable;
        actionIcon.setVisibility(isItemClickable ? View.VISIBLE : View.GONE);
    }

    private void showLabel(String text) {
        labelText.setVisibility(View.VISIBLE);
        labelText.setText(text);
    }

    private void hideLabel() {
        labelText.setVisibility(View.GONE);
    }
}
