/*
 * Starts a picker that offers gallery apps and camera apps in one chooser, then turns the chosen
 * image into a resized JPEG. The host must pass its onActivityResult arguments on to
 * onActivityResult here. That method resizes the image with ImageResizer and reports the copy to
 * the PhotoCallback. Camera apps write to the getPhotoFile file through PhotoContentProvider's
 * URI, and a result without a data URI is read from that file.
 */
package com.dradatro.android.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PhotoIntents {

    /**
     * startPicker uses this code and onActivityResult checks it; results with any other code are
     * ignored.
     */
    private static final int PHOTO_REQUEST = 7345;

    public static void startPicker(Fragment fragment, String title) {
        checkAuthority(fragment.getContext());
        Intent intent = createChooserIntent(fragment.getContext(), title);
        if (intent != null) {
            fragment.startActivityForResult(intent, PHOTO_REQUEST);
        }
    }

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data, PhotoCallback callback) {
        if (requestCode == PHOTO_REQUEST && resultCode == Activity.RESULT_OK) {
            Uri photoUri;
            // A result without a data URI counts as a capture written to the shared file;
            // otherwise the data URI is the picked image.
            if (data == null || data.getData() == null) {
                photoUri = Uri.fromFile(getPhotoFile(context));
            } else {
                photoUri = data.getData();
            }
            try {
                String filePath = buildOutputPath(context, callback.getFileNamePrefix());
                // The callback gets the file URI of the resized copy, not of the source; on
                // IOException it is not called at all.
                ResizedImage resizedResult = ImageResizer.decodeScaled(photoUri, filePath, callback.getMaxSize(), context);
                callback.onPhotoPicked(Uri.fromFile(new File(filePath)), resizedResult);
            } catch (IOException ignored) {
            }
        }
    }

    // ------------------------------------------------------------------------------------------ //
    // region helpers
    // ------------------------------------------------------------------------------------------ //

    protected static File getPhotoFile(Context context) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "last_added_photo.jpg");
    }

    // Fails when the app has not overridden the photo content provider authority.
    private static void checkAuthority(Context context) {
        String authority = context.getString(PhotoResources.StringIds.flavor_contentprovider_photo);

        if (authority.contains("OverrideMe")) {
            throw new RuntimeException("photo content-provider authority not overridden (" + authority + ")");
        }
    }

    private static String buildOutputPath(Context context, String fileNamePrefix) {
        File imageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Second resolution: two picks in the same second with the same prefix get the same path,
        // and the later save replaces the earlier file.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
        String fileName = format.format(new Date(System.currentTimeMillis())) + ".jpg";
        File path = new File(imageDir, fileNamePrefix + fileName);
        return path.getAbsolutePath();
    }

    private static Intent createChooserIntent(Context context, String title) {
        // Deletes and recreates the shared file, so it is empty before any camera app writes to
        // it.
        prepareFile(context);

        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        Intent chooserIntent = Intent.createChooser(galleryIntent, title);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        putOutputUri(intent);

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> cameraApps = packageManager.queryIntentActivities(intent, 0);
        // Each camera app gets its own copy of the capture intent, bound to its package and
        // carrying the output URI. These go in as initial intents, so they appear next to the
        // gallery choices.
        if (!cameraApps.isEmpty()) {
            Intent[] cameraIntents = new Intent[cameraApps.size()];
            for (int i = 0; i < cameraApps.size(); i++) {
                ResolveInfo app = cameraApps.get(i);
                Intent cameraIntent = new Intent(intent.getAction());
                putOutputUri(cameraIntent);
                cameraIntent.setType(intent.getType());
                cameraIntent.setPackage(app.activityInfo.packageName);
                cameraIntents[i] = cameraIntent;
            }

            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents);
        }
        return chooserIntent;
    }

    private static void putOutputUri(Intent intent) {
        // the provider publishes its content URI in a static field
        intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoContentProvider.contentUri);
    }

    private static void prepareFile(Context context) {
        File file = getPhotoFile(context);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException ignored) {
        }
    }
    // endregion
}
