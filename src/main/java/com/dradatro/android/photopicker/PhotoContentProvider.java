/*
 * Exposes the one shared photo file to other apps under a content URI, for camera apps to write
 * into. onCreate picks a random path token, resolves the file through PhotoIntents.getPhotoFile
 * and publishes the URI in the static contentUri that PhotoIntents reads; until then that field is
 * null. openFile serves the file only for the matching token, and every other operation returns
 * null or 0.
 */
package com.dradatro.android.photopicker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.SecureRandom;

public class PhotoContentProvider extends ContentProvider {

    // Content URI of the shared photo file, handed to camera apps as output target.
    public static Uri contentUri;

    private File photoFile;
    private String pathToken;

    public PhotoContentProvider() {
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // A new token each time the provider is created, so URIs built in an earlier process no
        // longer match and get null.
        pathToken = String.valueOf(new SecureRandom().nextLong());
        photoFile = PhotoIntents.getPhotoFile(context);

        contentUri = Uri.parse("content://" + context.getResources().getString(PhotoResources.StringIds.flavor_contentprovider_photo) + "/photo/" + pathToken);
        return true;
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String fileToken = uri.getLastPathSegment();
        if (pathToken.equals(fileToken)) {
            // Opened read-write whatever mode is asked for, so the camera app can write the photo.
            return ParcelFileDescriptor.open(photoFile, ParcelFileDescriptor.MODE_READ_WRITE);
        } else {
            return null;
        }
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }
}
