/*
 * Callback that receives a new integer size.
 */
package com.dradatro.android.util;

public interface OnSizeChangedListener {
   void onSizeChanged(int size);
}
