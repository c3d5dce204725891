/*
 * Declares isHandled, a yes-or-no query that each implementer answers for itself.
 */
package com.dradatro.android.common.ui.fragments;

public interface Interceptable {

	public boolean isHandled();

}
