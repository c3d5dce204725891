/*
 * Builds the ContentProviderFacade instances named in the application's manifest meta-data and
 * caches them in a static list. The first call with a context reads the comma-separated class
 * names and creates each class by reflection. Later calls return that cached list unchanged,
 * whatever authority they pass, as long as it is non-empty.
 */
package com.dradatro.android.common.contentProvider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.LinkedList;
import java.util.List;

public class FacadeUtils {

    private static final String TAG = "facadeUtils";
    private static final String METADATA_CONTENT_PROVIDER_FACADES = "CONTENT_PROVIDER_FACADES";
    private static final String FACADES_DELIMITER = ",";
    /**
     * An empty list means nothing is loaded yet, so the next call with a context tries again.
     */
    private static List<ContentProviderFacade> facades = new LinkedList<ContentProviderFacade>();

    /**
     * 
     * @param context
     * @param authority
     * @return the found facades
     */
    public static final List<ContentProviderFacade> getFacades(Context context, String authority) {

        // Without a context nothing can be loaded, so the current cache is returned, possibly
        // empty.
        if (context == null) {
            return facades;
        }

        if ((facades != null) && !facades.isEmpty()) {
            return facades;
        }

        // This local list hides the static field and only replaces it at the end.
        List<ContentProviderFacade> facades = new LinkedList<ContentProviderFacade>();

        try {
            Context ctx = context.getApplicationContext();
            String packageName = ctx.getApplicationInfo().packageName;
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String facadesString = bundle.getString(METADATA_CONTENT_PROVIDER_FACADES);

            // Whitespace is removed first, so "a.B, c.D" yields the names a.B and c.D.
            String[] classes = facadesString.replaceAll("\\s", "")
                    .split(FACADES_DELIMITER);

            Class<?> klass;
            for (String name : classes) {
                try {
                klass = Class.forName(name);
                ContentProviderFacade facade;

                try {
                    // The (Context, String) constructor gets the authority, null when called
                    // through the one-argument getFacades; classes without it fall back to a
                    // (Context) constructor.
                    Constructor<?> constructor = klass.getConstructor(Context.class, String.class);
                    facade = (ContentProviderFacade) constructor.newInstance(ctx, authority);

                } catch (NoSuchMethodException noSuchMethodException) {

                    Constructor<?> constructor = klass.getConstructor(Context.class);
                    facade = (ContentProviderFacade) constructor.newInstance(ctx);
                }

                facades.add(facade);
                } catch (Exception exception) {
                    // A class that fails to load or construct is logged and skipped without
                    // stopping the others.
                    Log.e(TAG, "exception while creating the facade " + name + ": " + exception.getMessage(), exception);
                }
            }

        } catch (Exception exception) {
            // Missing meta-data or a missing key throws before any class is loaded, so an empty
            // list gets cached.
            Log.e(TAG, "exception while creating the facades: " + exception.getMessage(), exception);
        }

        FacadeUtils.facades = facades;

        return facades;
    }

    /**
     * 
     * @param context
     * @return the created facades
     */
    public static final List<ContentProviderFacade> getFacades(Context context) {
        // Passes a null authority, leaving each facade's constructor to settle its own.
        return getFacades(context, null);
    }
}
