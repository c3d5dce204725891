/*
 * Positive-button handler of a DradatroAlertDialog that opens the market details page for one of
 * two ANT packages, then dismisses the dialog.
 */
package com.dradatro.android.activities;

import android.content.Intent;
import android.net.Uri;

import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.common.ui.layout.DradatroAlertDialog;

class SettingsHeartRateActivity$8
    implements DradatroAlertDialog.PositiveButtonClickListener
{

    final SettingsHeartRateActivity activity;
    final boolean useAntService;

    public void onClicked(DradatroAlertDialog dialog)
    {
        // When useAntService is true, the socket service package id goes into the market URI; when
        // false, the ANT+ plugins package id does.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder()).append("market://details?id=").append(useAntService ? "com.dsi.ant.service.socket" : "com.dsi.ant.plugins.antplus").toString()));
        intent.addFlags(0x10000000);
        activity.startActivity(intent);
        Dialogs.dismissDialog(activity, dialog.getDialog());
    }

    SettingsHeartRateActivity$8(SettingsHeartRateActivity activity, boolean useAntService)
    {
        this.activity = activity;
        this.useAntService = useAntService;
    }
}
