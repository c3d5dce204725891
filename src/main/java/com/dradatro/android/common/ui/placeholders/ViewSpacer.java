/*
 * Empty public class with no fields or methods of its own.
 */
package com.dradatro.android.common.ui.placeholders;

public class ViewSpacer {
}
