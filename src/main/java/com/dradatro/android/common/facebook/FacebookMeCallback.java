package com.dradatro.android.common.facebook;

/**
 * Hears of the user's Facebook profile (FacebookHelper.requestMe).
 */
public interface FacebookMeCallback extends FacebookApp.MeResponseListener {
}
