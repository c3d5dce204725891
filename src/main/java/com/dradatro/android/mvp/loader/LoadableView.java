/*
 * Marker type that lets a view act as a LoaderPresenter's result callbacks.
 */
package com.dradatro.android.mvp.loader;

public interface LoadableView<T> extends LoaderPresenter.ResultCallbacks<T>
{
}
