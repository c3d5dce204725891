/*
 * Declares an empty public class that holds no fields, methods or state.
 */
package com.dradatro.android.common.ui.extras;

public class ImageConstants
{
}
