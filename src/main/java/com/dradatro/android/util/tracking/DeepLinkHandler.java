/*
 * Checks a deep link and, when it contains a given import path, turns on the import flag in the
 * general settings. True is returned for every link.
 */
package com.dradatro.android.util.tracking;

import android.net.Uri;

import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.settings.SettingsManager;

public class DeepLinkHandler
{
    private static final String TAG = "a";

    public static boolean handleDeepLink(Uri uri)
    {
        LoggerFacade.info(TAG, "launchReceivedDeepLink: ");
        // This is a substring test on the whole URI text, so the path may match anywhere,
        // including the query; a null uri throws.
        if (uri.toString().contains("import/dradatro/adidas"))
        {
            LoggerFacade.info(TAG, "launchReceivedDeepLink: is adidas");
            enableAdidasImport();
        }
        return true;
    }


    private static void enableAdidasImport()
    {
        SettingsManager.getGeneralSettings().adidasImportEnabled.set(true);
    }

}
