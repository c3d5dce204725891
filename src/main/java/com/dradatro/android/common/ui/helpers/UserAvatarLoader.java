/*
 * Shows the current user's avatar in an ImageView through Glide and AvatarTransformation, falling
 * back to a default drawable picked by gender. A logged-in user with a non-empty stored avatar URL
 * gets that URL with the default as placeholder; anyone else gets the default drawable itself. A
 * null view is ignored.
 */
package com.dradatro.android.common.ui.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.image.AvatarTransformation;
import com.dradatro.android.user.UserSettings2;

public class UserAvatarLoader
{
	public static void loadUserAvatar(Context context, ImageView imgAvatar)
	{
		if (imgAvatar == null)
		{
			return;
		}

		UserSettings2 userManager = UserSettings2.getInstance();
		String avatarUrl = userManager.avatarUrl.get();

		int defaultDrawableRes = userManager.isMale() ? AppResources.Drawables.img_user_male : AppResources.Drawables.img_user_female;

		if (userManager.isLoggedIn() && !TextUtils.isEmpty(avatarUrl))
		{
			Glide.with(context)
					.load(avatarUrl)
					.transform(new AvatarTransformation(context))
					.placeholder(defaultDrawableRes)
					.into(imgAvatar);
		}
		else
		{
			Glide.with(context)
					.load(Integer.valueOf(defaultDrawableRes))
					.transform(new AvatarTransformation(context))
					.into(imgAvatar);
		}
	}
}
