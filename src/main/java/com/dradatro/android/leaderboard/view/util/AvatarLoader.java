/*
 * Loads an avatar into an ImageView through Glide, using a bundled default drawable when the URL
 * is absent and applying AvatarTransformation to either source.
 */
package com.dradatro.android.leaderboard.view.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dradatro.android.image.AvatarTransformation;
import com.dradatro.android.leaderboard.R;

public class AvatarLoader {

	public static void loadAvatar(ImageView avatarView, String url) {
		DrawableRequestBuilder<?> request;

		// TextUtils.isEmpty is true for both null and a zero-length string, so either case falls
		// back to the default image.
		if (TextUtils.isEmpty(url)) {
			request = Glide.with(avatarView.getContext()).load(Integer.valueOf(R.drawable.img_default_avatar));
		} else {
			request = Glide.with(avatarView.getContext()).load(url);
		}
		request.transform(new AvatarTransformation(avatarView.getContext())).into(avatarView);
	}
}
