/*
 * Scales and shifts the image matrix of an RtImageViewCompat so the drawable covers the padded
 * content area, then aligns the overflowing side by crop type. applyCrop reads the view and
 * drawable sizes, picks the larger scale, and asks the two offset helpers for a translation on
 * only the axis that overflows. The result is written back through setImageMatrix.
 */
package com.dradatro.android.common.view;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.dradatro.android.ui.components.imageview.matrix.ImageMatrixProvider;

public class CropMatrixHelper implements ImageMatrixProvider {

    @NonNull
    final RtImageViewCompat imageView;

    public CropMatrixHelper(@NonNull RtImageViewCompat imageView) {
        this.imageView = imageView;
    }

    public void applyCrop() {
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();

        int cropType = imageView.getCropType();
        // A crop type of -1, or a content area with no positive width or height, leaves the matrix
        // untouched. This covers calls made before layout, when the view size is still 0.
        if (cropType == -1 || viewHeight <= 0 || viewWidth <= 0) return;

        Matrix matrix = getImageMatrix();
        Drawable drawable = imageView.getDrawable();

        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();

        float widthScale = viewWidth / (float) imageWidth;
        float heightScale = viewHeight / (float) imageHeight;

        // Taking the larger scale fills both axes. For example, a 100x100 area and a 200x100 image
        // give scales 0.5 and 1.0, so the scale is 1.0 and the image is 200 wide, overflowing the
        // area by 100.
        float scale = widthScale > heightScale ? widthScale : heightScale;
        matrix.setScale(scale, scale);

        boolean fitWidth = widthScale > heightScale;

        float scaledImageWidth = imageWidth * scale;
        float scaledImageHeight = imageHeight * scale;

        float xTransform = computeHorizontalOffset(cropType, viewWidth, scaledImageWidth, fitWidth);
        float yTransform = computeVerticalOffset(cropType, viewHeight, scaledImageHeight, fitWidth);

        matrix.postTranslate(xTransform, yTransform);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public Matrix getImageMatrix() {
        return imageView.getImageMatrix();
    }

    // crop types are the values returned by RtImageViewCompat.getCropType()
    private float computeVerticalOffset(int cropType, int viewHeight, float scaledImageHeight, boolean fitWidth) {
        // Only when width fits exactly does height overflow. Types 1 and 4 center the image
        // vertically, and types 2, 5 and 7 align its bottom edge with the area's.
        if (fitWidth) {
            switch (cropType) {
                case 1:
                case 4:
                    return (viewHeight - scaledImageHeight) / 2;
                case 2:
                case 5:
                case 7:
                    return viewHeight - scaledImageHeight;
                default:
                    break;
            }
        }

        return 0;
    }

    private float computeHorizontalOffset(int cropType, int viewWidth, float scaledImageWidth, boolean fitWidth) {
        // Only runs when height fits, so width overflows. In the 200x100 example, types 3, 4 and 5
        // return -100, aligning the right edges, and types 6 and 7 return -50, centering the
        // image.
        if (!fitWidth) {
            switch (cropType) {
                case 3:
                case 4:
                case 5:
                    return viewWidth - scaledImageWidth;
                case 6:
                case 7:
                    return (viewWidth - scaledImageWidth) / 2;
                default:
                    break;
            }
        }

        return 0;
    }
}
