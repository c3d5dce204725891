/*
 * Shows a friend request with accept and decline buttons and plays the accept and decline
 * animations. A tap on either button is reported once per bind, guarded by actionTaken. bind
 * resets every animated view, so a recycled holder starts clean. playAcceptAnimation and
 * playDeclineAnimation run only when called from outside, and both finish by hiding the decline
 * button and reporting onDeclineAnimationEnded for the bound friend.
 */
package com.dradatro.android.friends.view.adapter.viewholder;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.friends.Resources2;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.view.widget.AvatarImageView;

public class FriendOfferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface FriendOfferListener {
        void onAcceptFriendClicked(Friend friend);

        void onDeclineAnimationEnded(Friend friend);

        void onDeclineFriendClicked(Friend friend);
    }

    /**
     * The duration is in milliseconds and is shared by the accept text fade and the decline fade.
     */
    private final long ANIMATION_DURATION = 300L;
    private View view;
    private AvatarImageView avatar;
    private ImageView acceptTick;
    private TextView nameText;
    private Button acceptButton, declineButton;

    private final FriendOfferListener listener;

    private Friend friend;
    private ObjectAnimator acceptTextAnimator;
    private AnimatorSet acceptAnimatorSet;
    private Animation declineFadeOut;
    /**
     * This is true from the first accept or decline tap until the next bind, so repeated taps send
     * no duplicate actions.
     */
    private boolean actionTaken = false;

    public FriendOfferViewHolder(View itemView, FriendOfferListener listener) {
        super(itemView);

        this.view = itemView;
        this.listener = listener;

        acceptTick = (ImageView) itemView.findViewById(Resources2.IdRes2.list_item_friend_offer_accept_tick);
        avatar = (AvatarImageView) itemView.findViewById(Resources2.IdRes2.list_item_friend_avatar);
        nameText = (TextView) itemView.findViewById(Resources2.IdRes2.list_item_friend_name);
        acceptButton = (Button) itemView.findViewById(Resources2.IdRes2.list_item_friend_request_accept);
        declineButton = (Button) itemView.findViewById(Resources2.IdRes2.list_item_friend_request_decline);

        acceptTick.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);

        actionTaken = false;

        // programmatically set up accept animation
        acceptTextAnimator = ObjectAnimator.ofInt(acceptButton, "textColor", Color.WHITE, Color.TRANSPARENT);
        // ArgbEvaluator makes the int animation blend each color channel. Without it, the raw
        // integers would be interpolated and the text would pass through unrelated colors between
        // white and transparent.
        acceptTextAnimator.setEvaluator(new ArgbEvaluator());
        acceptTextAnimator.setDuration(ANIMATION_DURATION);

        // The animator set loaded from resources is given the tick image as its target, so its
        // property animations act on the tick.
        acceptAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(itemView.getContext(), Resources2.AnimRes.friends_accept_friendship_button);
        acceptAnimatorSet.setTarget(acceptTick);

        declineFadeOut = AnimationUtils.loadAnimation(itemView.getContext(), Resources2.AnimRes.friends_decline_button_fade_out);
        declineFadeOut.setDuration(ANIMATION_DURATION);
    }

    /**
     * resetState runs before the new friend is shown, undoing any animation or hidden button left
     * over from a friend this recycled holder showed earlier.
     */
    public void bind(Friend friend) {
        this.friend = friend;

        resetState();

        avatar.setAvatarUrl(friend.user.avatarUrl);
        nameText.setText(friend.user.getName());
    }

    @Override
    public void onClick(View v) {
        // The first tap on either button wins, and both buttons are then ignored until resetState
        // clears the flag.
        if (!actionTaken) {
            actionTaken = true;

            if (v == acceptButton) {
                listener.onAcceptFriendClicked(friend);
            } else if (v == declineButton) {
                listener.onDeclineFriendClicked(friend);
            }
        }
    }

    /**
     * This fades out the accept text, shows and animates the tick, and also fades the decline
     * button, so accepting ends with the same onDeclineAnimationEnded callback as declining.
     */
    public void playAcceptAnimation() {
        acceptTextAnimator.start();
        acceptTick.setVisibility(View.VISIBLE);
        acceptAnimatorSet.start();

        playDeclineAnimation();
    }

    /**
     * Order matters here: acceptTextAnimator.end() jumps the text to its final transparent value,
     * so the white text color is set only after that call.
     */
    private void resetState() {
        acceptTick.clearAnimation();
        acceptButton.clearAnimation();
        acceptTextAnimator.end();
        // Removing the listener before the fade is cleared stops a fade that was started for a
        // previous friend from reporting onDeclineAnimationEnded.
        declineFadeOut.setAnimationListener(null);
        declineButton.clearAnimation();

        // INVISIBLE keeps the tick's space in the layout, so showing it later does not shift the
        // row.
        acceptTick.setVisibility(View.INVISIBLE);
        acceptButton.setTextColor(Color.WHITE);
        declineButton.setVisibility(View.VISIBLE);
        declineButton.setEnabled(true);

        actionTaken = false;
    }

    public void playDeclineAnimation() {
        // A fresh listener is attached on every play, and it reads the friend field when the fade
        // ends, not when it starts.
        declineFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The button is disabled as well as hidden, so it takes no taps after the fade.
                declineButton.setVisibility(View.INVISIBLE);
                declineButton.setEnabled(false);

                listener.onDeclineAnimationEnded(friend);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        declineButton.startAnimation(declineFadeOut);
    }
}
