package com.dradatro.android.mvp.presenter;

/**
 * What a presenter screen is built from: the screen gets it from createPresentableModel, keeps it
 * across configuration changes, and uses it (typically an injection component) to get its
 * presenter.
 */
public interface PresentableModel
{
}
