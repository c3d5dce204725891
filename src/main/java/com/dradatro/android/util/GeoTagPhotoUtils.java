/*
 * Handles photos taken during a session. The camera writes to a fixed content URI, and the image
 * is then resized into a timestamped JPEG in the app files DCIM folder. It is recorded as a
 * GeotaggedPhoto with session id, position, run time and distance, and copied to an external
 * DCIM/trackerapp folder when permission 2 is granted. It also builds the one-image story or
 * terrain list for a session summary.
 */
package com.dradatro.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.common.util.permission.PermissionHelper;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.contentProvider.GeoTagContentProvider;
import com.dradatro.android.data.GeotaggedPhoto;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.common.ui.layout.DialogFactory;
import com.dradatro.android.mountainbike.pro.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GeoTagPhotoUtils {
    public static boolean savePhotoAndResume(Activity activity, int sessionId, GpsCoordinate coordinate, int distanceInCm, int durationInMilliSec, Uri photoOutputUri) {
        // addGeotaggedPhoto takes duration before distance, so the two arguments are swapped here
        // to match its parameters.
        return addGeotaggedPhoto(activity, sessionId, coordinate, durationInMilliSec, distanceInCm, photoOutputUri);
    }

    public static void putOutputUri(Activity activity, Intent intent) {
        // "output" is the extra that camera intents read as the capture destination, so the image
        // is written to GeoTagContentProvider.geoTagUri.
        intent.putExtra("output", GeoTagContentProvider.geoTagUri);
    }

    public static void clearPhotoOutputFile(Context context) {
        // Deletes and recreates session_last_geotag.jpg as an empty file; the delete result is
        // ignored and a failed create is only logged.
        File file = new File(context.getFilesDir(), "session_last_geotag.jpg");
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            Log.e("GeoTagPhotoUtils", "clearPhotoOutputFile", e);
        }
    }

    public static Uri getOutputUri() {
        return GeoTagContentProvider.geoTagUri;
    }

    private static String createPhotoFilePath(Context context) {
        String path = FileUtil.getFilesDirPath(context) + File.separator + "DCIM";
        // The name is trackerapp followed directly by the local time and .jpg, so two photos taken
        // in the same second get the same path.
        String nowAsISO = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(new Date(System.currentTimeMillis())) + ".jpg";
        return new File(path, "trackerapp" + nowAsISO).getAbsolutePath();
    }

    public static boolean addGeotaggedPhoto(Activity activity, int sessionId, GpsCoordinate coordinate, int durationInMilliSec, int distanceInCm, Uri photoOutputUri) {
        GeotaggedPhoto photo;
        try {
            photo = createGeotaggedPhoto(sessionId, coordinate, distanceInCm, durationInMilliSec, photoOutputUri, activity.getApplicationContext());
            ContentProviderDataManager.getInstance(activity).addGeoTaggedPhotoAsync(photo);
            // The record is stored asynchronously before this copy step runs.
            if (PermissionHelper.getInstance().isPermissionGranted(activity, 2)) {
                String directoryPath = null;
                if (FileUtil.isExternalStorageAvailable()) {
                    directoryPath = FileUtil.getExternalStoragePath() + File.separator + "DCIM" + File.separator + "trackerapp";
                    FileUtil.createDirectories(directoryPath);
                }
                FileUtil.copyFileAsync(photo.getFileName(), directoryPath, null);
            }
            return true;
        } catch (Throwable e) {
            if (e instanceof OutOfMemoryError) {
                Log.e("GeoTagPhotoUtils", "convertPhotoSendMessageAndResumeSession, outOfMemoryError", e);
            } else if (e instanceof Exception) {
                Log.e("GeoTagPhotoUtils", "convertPhotoSendMessageAndResumeSession, Exception", e);
            }
            if (activity != null && !activity.isFinishing()) {
                DialogFactory.showDialog(activity, new AlertDialog.Builder(activity).setMessage(R.string.error_geotag_save_photo).setPositiveButton(R.string.ok, null).create());
            }
            return false;
        }
    }

    private static GeotaggedPhoto createGeotaggedPhoto(int sessionId, GpsCoordinate coordinate, int distanceInCm, int durationInMilliSec, Uri photoOutputUri, Context appContext) throws Throwable {
        long currentTimeStamp = System.currentTimeMillis();
        // The quality setting is read on every call, so a change applies to the next photo.
        int sessionPhotoQuality = SettingsProvider.getSettings().photoQuality.get().intValue();
        String photoFilePath = createPhotoFilePath(appContext);
        int[] infos = FileUtil.resizeImageToFile(photoOutputUri, photoFilePath, sessionPhotoQuality, appContext);
        // The capture time fills both timestamp arguments, and the three ints from
        // resizeImageToFile are passed in order.
        return new GeotaggedPhoto(sessionId, currentTimeStamp, infos[0], infos[1], infos[2], photoFilePath, "", currentTimeStamp, durationInMilliSec, distanceInCm, false, coordinate, null);
    }

    @NonNull
    public static List<GeotaggedPhoto> getGeoTaggedPhotos(Context appContext, SessionSummary currentSessionSummary) {
        List<GeotaggedPhoto> photos = new ArrayList<>();
        if (currentSessionSummary.getStoryRunId() != 0) {
            photos.add(new GeotaggedPhoto(true, StoryRunHelper.getStoryImageResId(appContext, ContentProviderDataManager.getInstance(appContext).getNameById(currentSessionSummary.getStoryRunId()))));
        } else {
            int terrainImage = WorkoutUiHelper.getTerrainImage(currentSessionSummary.getAdditionalInfoSurface());
            if (terrainImage != 0) {
                photos.add(new GeotaggedPhoto(true, terrainImage));
            }
        }
        return photos;
    }
}
