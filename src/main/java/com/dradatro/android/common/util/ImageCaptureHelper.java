/*
 * Lets a fragment get an image either from a camera app or from a gallery or picker app, and turns
 * the outcome into a file in the app's private shared_images directory plus a FileProvider content
 * Uri. A launch method creates a fresh, empty, timestamped file, records it in photoFile and
 * photoUri, and starts the chooser built by createImageChooserIntent with request code 1337.
 * onActivityResult then either keeps the file the camera wrote or copies the picked content into
 * another new file. saveState and restoreState carry photoUri across recreation so the result can
 * still be matched to its file.
 */
package com.dradatro.android.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.util.logging.LegacyLogger;

public class ImageCaptureHelper {
    /**
     * Put in front of the timestamp in every file name, giving names of the form
     * prefix_yyyy-MM-dd_HH-mm-ss.jpg.
     */
    protected final String filePrefix;
    protected File photoFile;
    protected Uri photoUri;

    public ImageCaptureHelper(String filePrefix) {
        this.filePrefix = filePrefix;
    }

    private static List<ResolveInfo> queryActivities(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities;
        activities = packageManager.queryIntentActivities(intent, 0);
        return activities;
    }

    /**
     * Builds filesDir/shared_images/<prefix><timestamp>.jpg, creates missing parent directories
     * and an empty file. Any error is only logged, and the File is returned even if it was not
     * created.
     */
    private static File createPhotoFile(Context context, String filePrefix) {
        File result = null;
        // The pattern has one-second resolution, so two calls in the same second give the same
        // name; the existing file is then deleted so the caller still starts with an empty one.
        String startFile = "_yyyy-MM-dd_HH-mm-ss";
        String endFile = ".jpg";
        SimpleDateFormat df = new SimpleDateFormat(startFile);
        String dfString = df.format(new Date(System.currentTimeMillis()));
        String fileName = dfString + endFile;
        result = new File(context.getFilesDir().getAbsoluteFile() + File.separator + "shared_images" + File.separator + filePrefix + fileName);
        try {
            if (result.exists()) {
                result.delete();
            }

            File dirs = result.getParentFile();
            if (!dirs.exists()) {
                dirs.mkdirs();
            }

            result.createNewFile();
        } catch (Exception ex) {
            LegacyLogger.error("AddPhotoUtils", "generatePhotoFile", ex);
        }
        return result;
    }


    /**
     * The camera writes into photoFile through the FileProvider Uri passed as EXTRA_OUTPUT.
     * photoUri holds a plain path Uri until onActivityResult replaces it with a content Uri.
     */
    public void launchCamera(Fragment fragment) {
        photoFile = createPhotoFile(fragment.getContext(), filePrefix);
        photoUri = Uri.parse(photoFile.getPath());
        fragment.startActivityForResult(createImageChooserIntent(fragment.getActivity().getApplicationContext(), photoFile), 1337);
    }

    public void launchImagePicker(Fragment fragment) {
        photoFile = createPhotoFile(fragment.getContext(), filePrefix);
        photoUri = Uri.parse(photoFile.getPath());
        // The camera entries are skipped here, so the empty File passed in is never turned into a
        // FileProvider Uri.
        fragment.startActivityForResult(createImageChooserIntent(fragment.getContext(), new File(""), true), 1337);
    }


    /**
     * Only photoUri is saved; restoreState rebuilds photoFile from that Uri's path.
     */
    public void saveState(Bundle bundle) {
        bundle.putString("photo_uri", String.valueOf(photoUri));
    }

    public void restoreState(Bundle bundle) {
        try {
            photoUri = Uri.parse(bundle.getString("photo_uri"));
            photoFile = new File(photoUri.getPath());

        } catch (Exception ex) {
            // an invalid saved state is ignored
        }
    }

    // handles the result of the request started by launchCamera or launchImagePicker
    public boolean onActivityResult(Context context, int requestCode, int resultCode, Intent result) {
        // Request 1337 must match the code used by both launch methods.
        boolean isImageSet = requestCode == 1337 && resultCode == Activity.RESULT_OK;
        // A successful result with no data Uri is the camera case: the camera wrote to
        // EXTRA_OUTPUT and returned nothing.
        if (isImageSet) {
            if (result == null || result.getData() == null) {
                // photoUri becomes a content Uri only if the camera actually wrote bytes;
                // otherwise it keeps its path Uri and the method still returns true.
                if (photoFile.exists() && photoFile.length() > 0) {
                    photoUri = FileProvider.getUriForFile(context, context.getString(AppResources.Strings.flavor_contentprovider_shared_files), photoFile);
                }
            } else {
                // A picked image arrives as a content Uri, so it is copied into a private file
                // that the FileProvider can serve.
                Uri photoUri = result.getData();
                try {
                    photoFile = copyUriToFile(context, photoUri);
                    if (photoFile == null) {
                        // A failed copy returns false even though the activity result itself was
                        // OK.
                        return false;
                    }
                    this.photoUri = FileProvider.getUriForFile(context, context.getString(AppResources.Strings.flavor_contentprovider_shared_files), photoFile);
                } catch (Exception ex) {
                    return false;
                }
            }
        }
        return isImageSet;
    }


    /**
     * Streams the content into a new file from createPhotoFile in chunks of 1000 bytes. A failure
     * while opening or copying returns null and leaves the created file in place; an error while
     * closing is thrown as IOException.
     */
    private File copyUriToFile(Context context, Uri photoUri) throws IOException {

        int bufferSize = 1000;
        File photoFile = createPhotoFile(context, filePrefix);
        OutputStream output = null;
        InputStream input = null;
        try {
            input = context.getContentResolver().openInputStream(photoUri);

            output = new FileOutputStream(photoFile);

            int read;
            byte[] data = new byte[bufferSize];
            // read returns -1 at end of stream, which ends the loop.
            while ((read = input.read(data, 0, data.length)) >= 0) {
                output.write(data, 0, read);
            }

            output.flush();

        } catch (Exception ex) {
            return null;
        } finally {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        }
        return photoFile;
    }


    /**
     * Same chooser with the camera entries included.
     */
    public static Intent createImageChooserIntent(Context context, File filePath) {
        return createImageChooserIntent(context, filePath, false);
    }

    /**
     * The chooser's main intent is ACTION_PICK for images. Its initial intents are one explicit
     * ACTION_IMAGE_CAPTURE intent per camera activity, followed by ACTION_GET_CONTENT intents only
     * for packages that do not also handle ACTION_PICK, so no package is offered twice.
     */
    public static Intent createImageChooserIntent(Context context, File filePath, boolean excludeCamera) {
        List<Intent> cameraIntents = new ArrayList<>();

        if (!excludeCamera) {

            Uri fileProviderURI = FileProvider.getUriForFile(context, context.getString(AppResources.Strings.flavor_contentprovider_shared_files), filePath);

            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileProviderURI);

            int intentFlags = captureIntent.getFlags();
            // The grant flags give the receiving camera read and write access to the output Uri.
            intentFlags = intentFlags | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            captureIntent.setFlags(intentFlags);

            final List<ResolveInfo> listCam = queryActivities(context, captureIntent);
            for (ResolveInfo res : listCam) {

                final String packageName = res.activityInfo.packageName;
                Intent cameraIntent = new Intent(captureIntent);

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileProviderURI);

                cameraIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

                cameraIntent.setPackage(packageName);

                // Grants each camera package access to the Uri directly, independent of how the
                // chosen intent is delivered.
                context.grantUriPermission(res.activityInfo.packageName, fileProviderURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                cameraIntents.add(cameraIntent);
            }
        }

        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        final Intent pickerIntent = new Intent();
        pickerIntent.setType("image/*");
        pickerIntent.setAction(Intent.ACTION_PICK);

        final List<ResolveInfo> listGallery = queryActivities(context, galleryIntent);
        final List<ResolveInfo> listPick = queryActivities(context, pickerIntent);

        // Example: if apps A and B handle GET_CONTENT and only B handles PICK, just A gets an
        // entry here, and B is reached through the picker intent.
        for (final ResolveInfo res : listGallery) {
            boolean packageNameFounded = false;
            for (final ResolveInfo resPick : listPick) {
                if (res.activityInfo.packageName.equals(resPick.activityInfo.packageName)) {
                    packageNameFounded = true;
                    break;
                }
            }
            if (!packageNameFounded) {

                Intent gallerySpecializedIntent = new Intent(galleryIntent);

                gallerySpecializedIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

                cameraIntents.add(gallerySpecializedIntent);
            }
        }

        Intent chooserIntent = Intent.createChooser(pickerIntent, context.getString(AppResources.Strings.choose_photo));
        // EXTRA_INITIAL_INTENTS entries appear in the chooser next to the ACTION_PICK targets.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

        return chooserIntent;
    }


    public File getPhotoFile() {
        return this.photoFile;
    }

}
