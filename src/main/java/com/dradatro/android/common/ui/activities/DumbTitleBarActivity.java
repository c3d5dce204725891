/*
 * Adds nothing to CustomTitleBarActivity; subclasses still implement getTitleBarProgress.
 */
package com.dradatro.android.common.ui.activities;

@Deprecated
public abstract class DumbTitleBarActivity extends CustomTitleBarActivity {
}
