/*
 * Marker type with no methods that bounds the view type of BasePresenter.
 */
package com.dradatro.android.mvp.view;

public interface MvpView {}
