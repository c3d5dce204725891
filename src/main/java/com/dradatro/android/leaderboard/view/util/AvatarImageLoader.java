/*
 * Loads a user's avatar into an ImageView with Glide, cropped to a circle, and falls back to a
 * bundled default image when there is no URL.
 */
package com.dradatro.android.leaderboard.view.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dradatro.android.circle.CircleCrop;
import com.dradatro.android.leaderboard.LeaderboardResources;

public class AvatarImageLoader {

    /**
     * A null or empty URL loads the default drawable; both branches get the same circle transform
     * and target view.
     */
    public static void loadAvatar(ImageView avatarView, String avatarUrl) {
        (TextUtils.isEmpty(avatarUrl) ?
                Glide.with(avatarView.getContext()).load(Integer.valueOf(LeaderboardResources.Drawables.img_default_avatar))
                : Glide.with(avatarView.getContext()).load(avatarUrl))
                .transform(new BitmapTransformation[]{new CircleCrop(avatarView.getContext())}).into(avatarView);
    }
}
