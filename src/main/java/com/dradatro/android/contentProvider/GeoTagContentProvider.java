/*
 * Exposes one file, session_last_geotag.jpg in the app's files directory, through openFile under a
 * URI whose last segment is a random number made in onCreate. Only URIs ending in that number get
 * a descriptor. Every other URI gets null, and query, insert, update, delete and getType return
 * null or 0.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;

import com.dradatro.android.mountainbike.pro.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.SecureRandom;

public class GeoTagContentProvider extends ContentProvider {

    public static Uri geoTagUri;

    private File lastGeoTagFile;
    private String sessionId;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // A new value is made each time the provider is created, so a geoTagUri from an earlier
        // process no longer opens the file.
        sessionId = String.valueOf(new SecureRandom().nextLong());
        lastGeoTagFile = new File(context.getFilesDir(), "session_last_geotag.jpg");
        geoTagUri = Uri.parse("content://" + context.getResources().getString(R.string.flavor_contentprovider_geotag) + "/geoTag/" + sessionId);
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Despite its name, this holds the URI's last path segment, which is compared with the
        // session id.
        String provider = uri.getLastPathSegment();
        if (sessionId.equals(provider)) {
            return ParcelFileDescriptor.open(lastGeoTagFile, ParcelFileDescriptor.MODE_READ_ONLY | ParcelFileDescriptor.MODE_WRITE_ONLY);
        }
        return null;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }
}
