package com.dradatro.android.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.adapter.GoProListAdapter;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroConstants;
import com.dradatro.android.util.DradatroUtils;

/**
 * Dialog factories for map-layer selection and the Google Earth prompt; they build dialogs but
 * never show them, so callers must call show() themselves.
 */
public class DradatroDialogs extends Dialogs {

    /**
     * Despite the name this only creates the dialog; the back button has no listener, so it just
     * closes it. defaultItem is the preselected row, or -1 for none.
     */
    public static AlertDialog showSingleChoiceDialog(Context context, GoProListAdapter listAdapter, int defaultItem, DialogInterface.OnClickListener onSelectClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.choose_your_layer);
        builder.setNegativeButton(R.string.back, null);
        builder.setSingleChoiceItems(listAdapter, defaultItem, onSelectClickListener);
        return builder.create();
    }

    public static Dialog showGoogleEarthDialog(final Activity activity) {
        DradatroConfiguration projectConfig = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        // The store link only works outside Samsung Apps, so that market gets a plain OK dialog
        // with no download button.
        if (!projectConfig.getTargetMarket().equalsIgnoreCase(DradatroConstants.Market_Dradatro.SamsungApps.storeName)) {
            return createDialogWithNegativeButtonFromResources(activity, R.string.additional_app_required, R.string.google_earth_is_not_installed, R.string.download, new DradatroAlertDialog.PositiveButtonClickListener() {
                @Override
                public final void onClicked(DradatroAlertDialog dialog) {
                    dismissDialog(activity, dialog.getDialog());
                    // Opens the Google Earth store page with a referrer naming this app as the
                    // source.
                    DradatroUtils.startGoProActivity((Context) activity, "market://details?id=com.google.earth&referrer=utm_source%3Druntastic%26utm_medium%3Dandroid%26utm_campaign%3Dearth_view");
                }
            }, R.string.ok, new DradatroAlertDialog.NegativeButtonClickListener() {
                @Override
                public final void onClicked(DradatroAlertDialog dialog) {
                    dismissDialog(activity, dialog.getDialog());
                }
            });
        }
        return createDialogFromResources(activity, R.string.additional_app_required, R.string.google_earth_is_not_installed, R.string.ok);
    }
}
