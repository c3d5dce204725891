/*
 * Builds long-duration snackbars anchored on the activity's content view; the caller still has to
 * show them.
 */
package com.dradatro.android.common.ui.snackbar;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;

/** Makes snackbars over an activity's content, coloured by their {@link SnackbarStyle}. */
public final class SnackbarHelper
{
    /**
     * Only static helpers; no instances.
     */
    private SnackbarHelper()
    {
    }

    public static Snackbar createSnackbar(Activity activity, int textRes, SnackbarStyle style)
    {
        View parent = activity.findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(parent, textRes, Snackbar.LENGTH_LONG);
        // A null style falls back to INFO's dark grey.
        snackbar.getView().setBackgroundColor((style != null ? style : SnackbarStyle.INFO).backgroundColor);
        return snackbar;
    }
}
