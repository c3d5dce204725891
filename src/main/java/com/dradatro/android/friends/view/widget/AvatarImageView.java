/*
 * Image view for an avatar that always measures as a fixed square. It loads a picture from a URL
 * through Glide, cropped to a circle, and falls back to a default drawable when the URL is null or
 * loading fails.
 */
package com.dradatro.android.friends.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dradatro.android.circle.CircleCrop;
import com.dradatro.android.friends.Resources2;

public class AvatarImageView extends ImageView {

    private final int avatarSize;
    private String avatarUrl;

    public AvatarImageView(Context context) {
        this(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        avatarSize = context.getResources().getDimensionPixelSize(Resources2.DimenRes2.friends_avatar_size);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Ignores the parent's measure specs, so layout params never change the view's size.
        setMeasuredDimension(avatarSize, avatarSize);
    }

    public void setAvatarUrl(String avatarUrl) {
        // Null also forgets the last URL, so setting that same URL again later reloads it.
        if(avatarUrl == null) {
            this.avatarUrl = null;
            setImageResource(Resources2.DrawableRes2.friends_default_avatar);
            return;
        }

        // Skips a new load when the view already shows this URL, for example when the same row is
        // rebound.
        if(avatarUrl.equals(this.avatarUrl)) {
            return;
        } else {
            this.avatarUrl = avatarUrl;
        }
        Glide.with(getContext())
            .load(avatarUrl)
            .error(Resources2.DrawableRes2.friends_default_avatar)
            .transform(new CircleCrop(getContext()))
            .into(this);
    }
}
