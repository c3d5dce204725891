package com.dradatro.android.deeplinking.engine;

import android.net.Uri;

import com.dradatro.android.deeplinking.engine.data.DeepLinkMethod;

/**
 * Optional hooks for DeepLinkHandler; every method is called only when a listener was passed in.
 */
public interface DeepLinkListener
{
	/**
	 * Defines if a login is required for methods with an optional login.
	 * 
	 * @return true if a login is required, otherwise false.
	 */
	boolean shouldRequireLogin();

	/**
	 * Defines if a page with a given url/DeepLinkMethod should be handled or not.
	 * 
	 * @param uri
	 *            the {@link Uri} that should be handled.
	 * @param method
	 *            the {@link DeepLinkMethod} the current url should be handled with.
	 * @return true if the page should be handled, otherwise false.
	 */
	boolean shouldHandle(Uri uri, DeepLinkMethod method);

	/**
	 * Callback after a deeplink was passed to its method.
	 * 
	 * @param uri
	 *            the {@link Uri} that was handled.
	 * @param method
	 *            the {@link DeepLinkMethod} the current url was passed to.
	 * @param success
	 *            success flag.
	 */
	void onHandled(Uri uri, DeepLinkMethod method, boolean success);

	/**
	 * Callback if a deeplink couldn't be handled.
	 * 
	 * @param uri
	 *            the {@link Uri} that wasn't handled.
	 */
	void onUnhandled(Uri uri);

	/**
	 * Callback if a login is required for deeplink handling.
	 * 
	 * @param url
	 *            the url that couldn't be handled because of missing login.
	 */
	void onLoginRequired(String url);

	/**
	 * Defines if the user is already logged in or not.
	 * 
	 * @return true if the user is logged in, otherwise false.
	 */
	boolean isLoggedIn();
}
