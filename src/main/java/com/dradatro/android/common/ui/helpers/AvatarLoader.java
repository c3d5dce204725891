package com.dradatro.android.common.ui.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dradatro.android.circle.CircleCrop;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.user.UserSettings2;

/**
 * Use this class to load the user's avatar.
 *
 * Either by using the stored Avatar URL, or a fallback.
 */
public class AvatarLoader
{

    /**
     * Loads the avatar of the current logged in user.
     */
    public static void loadUserAvatar(Context context, ImageView imageView)
    {
        // A null view makes this a no-op, so callers may pass an optional view.
        if (imageView == null)
        {
            return;
        }

        //Retrieve user settings
        UserSettings2 us = UserSettings2.getInstance();

        //Default image
        int defaultImage;
        // Read before the login check, so a logged-out user with a stored URL still gets the
        // gender default.
        String avatarUrl = us.avatarUrl.get();

        //Check gender information for getting a default image, if we don't have an online image
        if (us.isMale())
        {
            // Any user for whom isMale() is false gets the female default.
            defaultImage = AppResources.DrawableRes2.img_user_male;
        }
        else
        {
            defaultImage = AppResources.DrawableRes2.img_user_female;
        }

        //Do we have a user? And is there an avatar url?
        if (!us.isLoggedIn() || TextUtils.isEmpty(avatarUrl))
        {
            //load default image
            Glide.with(context).load(Integer.valueOf(defaultImage)).transform(new CircleCrop(context)).into(imageView);
        }
        else
        {
            //load user image
            Glide.with(context).load(avatarUrl).transform(new CircleCrop(context)).placeholder(defaultImage).into(imageView);
        }

    }
}
