/*
 * Single callback for implementers to react when their page becomes selected.
 */
package com.dradatro.android.common.fragments.base;

public interface DradatroPagerFragment {
    public void onPageSelected();
}
