/*
 * The callback a child fragment uses to ask its host to show a title resource.
 */
package com.dradatro.android.common.fragment;

public interface TitleListener {

    void setTitle(int titleResId);
}
