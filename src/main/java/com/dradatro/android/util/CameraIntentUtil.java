package com.dradatro.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;

import com.dradatro.android.common.util.ImageCaptureHelper;

import java.io.File;

/**
 * Takes or picks the photo of a session: the picture app writes a new photo to
 * {@code <app files>/session_last_geotag.jpg}, a picked one comes back as the result's data.
 */
public final class CameraIntentUtil {

    /**
     * The request code the session screen's result handling expects.
     */
    public static final int REQUEST_CODE_PHOTO = 1337;
    public static final String PHOTO_FILE_NAME = "session_last_geotag.jpg";

    private CameraIntentUtil() {
    }

    public static void startCamera(Activity activity) {
        File photo = new File(activity.getFilesDir(), PHOTO_FILE_NAME);
        try {
            activity.startActivityForResult(ImageCaptureHelper.createImageChooserIntent(activity, photo), REQUEST_CODE_PHOTO);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            // no picture app, or the file cannot be shared: no photo
        }
    }
}
