package com.dradatro.android.mvp.presenter;

/**
 * What a screen creates once and keeps across configuration changes to get its presenter from
 * (e.g. its injection component).
 */
public interface PresentableModel {
}
