package com.dradatro.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradatro.android.ui.components.imageview.RtImageView;

/**
 * The image view that layouts use: an {@link RtImageView} whose image is cropped by a
 * {@link CropMatrixHelper} according to its crop type (attribute {@code rtivCropMode}).
 */
public class RtImageViewCompat extends RtImageView
{
    public RtImageViewCompat(Context context)
    {
        super(context);
    }

    public RtImageViewCompat(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RtImageViewCompat(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
