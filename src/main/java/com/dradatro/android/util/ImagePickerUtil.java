/*
 * Starts an image source for the calling activity with request code 1337. It either opens the
 * camera directly or shows a chooser that offers gallery content next to every camera app found.
 * Both paths first clear the photo output file and report a behaviour event. They then attach the
 * output URI from GeoTagPhotoUtils to the capture intent.
 */
package com.dradatro.android.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.dradatro.android.common.util.behaviour.BehaviourReporter;
import com.dradatro.android.mountainbike.pro.R;

import java.util.List;

public class ImagePickerUtil {
    /**
     * Any failure while preparing or starting the camera is logged and reported to the user with
     * a short message.
     */
    public static void startCameraCapture(Activity activity) {
        try {
            GeoTagPhotoUtils.clearPhotoOutputFile(activity);
            BehaviourReporter.report(234881024L, activity);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            GeoTagPhotoUtils.putOutputUri(activity, cameraIntent);
            // Both methods use request code 1337, so the activity's result handling cannot tell
            // camera from picker by the code alone.
            activity.startActivityForResult(cameraIntent, 1337);
        } catch (Exception e) {
            Log.e("ImagePickerUtil", "Could not start camera capture", e);
            Toast.makeText(activity, "Unable to open the camera", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike startCameraCapture, this has no try/catch, so any failure here reaches the caller.
     */
    public static void startImagePicker(Activity activity) {
        GeoTagPhotoUtils.clearPhotoOutputFile(activity);
        BehaviourReporter.report(234881024L, activity);
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        Intent choosePictureIntent = Intent.createChooser(galleryIntent, activity.getString(R.string.add_picture));
        Intent captureIntentSingle = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        GeoTagPhotoUtils.putOutputUri(activity, captureIntentSingle);
        PackageManager pm = activity.getPackageManager();
        // captureIntentSingle is only used to find camera apps and to supply action and type for
        // the copies; it is never started itself.
        final List<ResolveInfo> cameraActivities = pm.queryIntentActivities(captureIntentSingle, 0);
        if (!cameraActivities.isEmpty()) {
            // offer every camera app next to the gallery chooser
            final Intent[] intents = new Intent[cameraActivities.size()];
            for (int i = 0; i < cameraActivities.size(); i++) {
                final ResolveInfo info = cameraActivities.get(i);
                // Each copy is bound to one camera package so the chooser lists that app
                // separately. It reads the output URI back through getOutputUri rather than
                // copying the extras of captureIntentSingle.
                final Intent intent = new Intent(captureIntentSingle.getAction());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, GeoTagPhotoUtils.getOutputUri());
                intent.setType(captureIntentSingle.getType());
                intent.setPackage(info.activityInfo.packageName);
                intents[i] = intent;
            }
            // If no camera app resolves, the chooser offers only the gallery targets.
            choosePictureIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        }
        activity.startActivityForResult(choosePictureIntent, 1337);
    }
}
