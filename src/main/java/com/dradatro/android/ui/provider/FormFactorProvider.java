package com.dradatro.android.ui.provider;

/** A watch screen that knows whether its display is round. */
public interface FormFactorProvider
{
    boolean isRound();
}
