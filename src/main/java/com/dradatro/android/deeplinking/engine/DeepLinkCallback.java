package com.dradatro.android.deeplinking.engine;

import android.net.Uri;

import com.dradatro.android.deeplinking.engine.data.DeepLinkMethod;

/**
 * Custom callback for the DeepLinkHandler
 */
public interface DeepLinkCallback {

    /**
     * This method is called if no deeplink was found
     */
    void onUri(Uri uri);

    /**
     * This method is called if a deeplink method was found
     */
    void onMethodInvoked(Uri uri, DeepLinkMethod deepLinkMethod, boolean success);

    /**
     * This method is called when a user should login instead of showing a deeplink method
     */
    void onLoginRedirect(String uri);

    /**
     * @return true if a user is logged in, otherwise false
     */
    boolean isLoggedIn();

    /**
     * Called before handling a uri
     *
     * @param uri The Uri to handle
     * @return true if this deep link should be handled
     */
    boolean shouldHandle(Uri uri, DeepLinkMethod deepLinkMethod);

    /**
     * Return true if @DeepLinkLogin(DeepLinkLoginType.OPTIONAL) should redirect the user to the login page if he is not logged in
     */
    boolean isLoginOptional();
}
