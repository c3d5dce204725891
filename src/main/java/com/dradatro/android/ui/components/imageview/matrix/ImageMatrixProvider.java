package com.dradatro.android.ui.components.imageview.matrix;

import android.graphics.Matrix;

/** Gives the matrix with which an image view draws its image. */
public interface ImageMatrixProvider
{
    Matrix getImageMatrix();
}
