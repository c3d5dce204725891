package com.dradatro.android.common.facebook;

import com.dradatro.android.interfaces.FacebookLoginListener;

/**
 * Hears of the result of FacebookHelper.login.
 */
public interface FacebookLoginCallback extends FacebookLoginListener {
}
