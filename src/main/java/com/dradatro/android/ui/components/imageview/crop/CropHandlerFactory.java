package com.dradatro.android.ui.components.imageview.crop;

import com.dradatro.android.common.view.CropMatrixHelper;
import com.dradatro.android.common.view.RtImageViewCompat;
import com.dradatro.android.ui.components.imageview.RtImageView;

/** Makes the crop handler of an image view. */
public class CropHandlerFactory
{
    /**
     * A handler that crops through the view's image matrix; null for a view the matrix helper
     * cannot serve, which then shows its image uncropped.
     */
    public CropHandler create(RtImageView imageView)
    {
        if (imageView instanceof RtImageViewCompat)
        {
            final CropMatrixHelper helper = new CropMatrixHelper((RtImageViewCompat) imageView);
            return new CropHandler()
            {
                @Override
                public void applyCrop()
                {
                    helper.applyCrop();
                }
            };
        }
        return null;
    }
}
