/*
 * Per-method login policy; TRY defers to the listener's shouldRequireLogin.
 */
package com.dradatro.android.deeplinking.engine.data;

public enum DeepLinkLoginType
{
	REQUIRED, TRY, NOT_REQUIRED;
}
