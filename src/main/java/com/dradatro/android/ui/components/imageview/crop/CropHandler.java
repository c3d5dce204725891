package com.dradatro.android.ui.components.imageview.crop;

/** Places an image view's image so that it covers the view, cut as the view's crop type says. */
public interface CropHandler
{
    void applyCrop();
}
