/*
 * Lets a fragment get an image either from the camera or from a gallery picker, and delivers it as
 * a file under "shared_images" in the app's files directory. takePhoto and chooseImage create a
 * fresh target file, store it in photoFile and photoUri, and start an intent with request code
 * 1337. The host must forward its activity result to onActivityResult. That method either copies a
 * returned content uri into a new file or accepts the pre-created file once the camera has filled
 * it, and then sets photoUri to a FileProvider uri. saveState and restoreState carry photoUri
 * across recreation of the host.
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

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.util.logging.LegacyLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddPhotoUtils {

  /**
   * Holds a plain path uri after takePhoto, chooseImage or restoreState, and a FileProvider
   * content uri after a successful onActivityResult.
   */
  protected Uri photoUri;
  /**
   * Prepended to every generated file name.
   */
  protected final String fileNamePrefix;
  protected File photoFile;

  public AddPhotoUtils(final String fileNamePrefix) {
    this.fileNamePrefix = fileNamePrefix;
  }

  private static List<ResolveInfo> queryActivities(Context context, final Intent activityIntent) {
    final PackageManager packageManager = context.getPackageManager();
    return packageManager.queryIntentActivities(activityIntent, 0);
  }

  private static File createPhotoFile(final Context context, final String fileNamePrefix) {
    // Names differ only by the second, so two files made in the same second with the same prefix
    // map to one path; the older file is deleted below.
    final String datePart = new SimpleDateFormat("_yyyy-MM-dd_HH-mm-ss").format(new Date(System.currentTimeMillis()));
    final String fileName = datePart + ".jpg";
    // The FileProvider authority used in this class must expose this shared_images directory,
    // otherwise getUriForFile throws for files made here.
    final File file = new File(context.getFilesDir().getAbsoluteFile() + File.separator + "shared_images" + File.separator + fileNamePrefix + fileName);
    try {
      if (file.exists()) {
        file.delete();
      }
      final File parent = file.getParentFile();
      if (!parent.exists()) {
        parent.mkdirs();
      }
      file.createNewFile();
    }
    catch (final Exception e) {
      LegacyLogger.error("AddPhotoUtils", "generatePhotoFile", e);
    }
    return file;
  }


  public void takePhoto(Fragment fragment) {
    photoFile = createPhotoFile(fragment.getContext(), fileNamePrefix);
    // Uri.parse of a bare filesystem path gives a uri without a scheme, which restoreState turns
    // back into a File through getPath.
    photoUri = Uri.parse(photoFile.getPath());
    // The camera writes into photoFile itself, so onActivityResult recognises a camera result by
    // that file's length rather than by returned data.
    fragment.startActivityForResult(getImageIntent(fragment.getActivity().getApplicationContext(), photoFile), 1337);
  }

  public void chooseImage(Fragment fragment) {
    photoFile = createPhotoFile(fragment.getContext(), fileNamePrefix);
    photoUri = Uri.parse(photoFile.getPath());
    // With noCamera set to true, buildImageIntent never reads the File argument.
    fragment.startActivityForResult(buildImageIntent(fragment.getContext(), new File(""), true), 1337);
  }

  /**
   * Saves the photo uri into the given bundle.
   *
   * @param bundle Bundle for saving state information.
   */
  public void saveState(Bundle bundle) {
    // A null photoUri is stored as the string "null".
    bundle.putString("photo_uri", String.valueOf(photoUri));
  }

  /**
   * Restores the photo uri and file from the given bundle.
   *
   * @param bundle Bundle
   */
  public void restoreState(Bundle bundle) {
    // Any exception is swallowed; a field assigned before the failure keeps its new value.
    try {
      photoUri = Uri.parse(bundle.getString("photo_uri"));
      photoFile = new File(photoUri.getPath());
    }
    catch (Exception ignored) {
    }
  }

  /**
   * Handles the result of the image intent started with request code 1337.
   *
   * @return true if successful, false else.
   */
  public boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    // Only request code 1337 with RESULT_OK is handled; a cancel or any other code returns false
    // and leaves the state unchanged.
    boolean success = ((requestCode == 1337) && (resultCode == Activity.RESULT_OK));
    if (!success) {
      return false;
    }
    else {
      // A returned data uri is treated as picked content and copied into a private file; without
      // one, the result is taken from the pre-created photoFile.
      if ((data != null) && (data.getData() != null)) {
        Uri chosenPhotoUri = data.getData();
        try {
          // The copy replaces photoFile, so the file created by chooseImage is no longer
          // referenced.
          photoFile = copyUriToFile(context, chosenPhotoUri);
          if (photoFile != null) {
            photoUri = FileProvider.getUriForFile(context, context.getString(AppResources.StringRes2.flavor_contentprovider_shared_files), photoFile);
            success = true;
          }
          else {
            success = false;
          }
        }
        catch (final Exception e) {
          success = false;
        }
      }
      else if ((photoFile != null) && photoFile.exists() && (photoFile.length() > 0)) {
        photoUri = FileProvider.getUriForFile(context, context.getString(AppResources.StringRes2.flavor_contentprovider_shared_files), photoFile);
      }
      else {
        success = false;
      }
      return success;
    }
  }

  /**
   * Copies the content behind the uri into a newly created private file. If reading or writing
   * fails, it deletes the partial file and returns null. An exception thrown while closing the
   * streams still propagates as IOException.
   */
  private File copyUriToFile(final Context context, final Uri chosenPhotoUri) throws IOException {
    final File file = createPhotoFile(context, fileNamePrefix);

    InputStream in = null;
    OutputStream out = null;
    try {
      in = context.getContentResolver().openInputStream(chosenPhotoUri);
      out = new FileOutputStream(file);

      byte[] buf = new byte[1000];
      int read;
      while ((read = in.read(buf, 0, buf.length)) >= 0) {
        out.write(buf, 0, read);
      }
      out.flush();
      return file;
    }
    catch (final Exception e) {
      LegacyLogger.error("AddPhotoUtils", "copyUriToFile", e);
      file.delete();
    }
    finally {
      if (in != null) {
        in.close();
      }
      if (out != null) {
        out.close();
      }
    }
    return null;
  }

  public static Intent getImageIntent(Context context, File path) {
    return buildImageIntent(context, path, false);
  }

  /**
   * Builds a chooser around an ACTION_PICK image intent and adds extra initial intents. Unless
   * noCamera is set, it adds one explicit capture intent for each camera activity. It also adds
   * one explicit ACTION_GET_CONTENT intent for each app whose package has no PICK handler, so no
   * app appears twice.
   */
  public static Intent buildImageIntent(Context context, File path, boolean noCamera) {
    List<Intent> intents = new ArrayList<>();

    if (!noCamera) {
      // The camera app writes to this content uri, so path must lie in a directory the provider
      // exposes.
      Uri photoUri = FileProvider.getUriForFile(context, context.getString(AppResources.StringRes2.flavor_contentprovider_shared_files), path);
      final Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
      captureImageIntent.setFlags(captureImageIntent.getFlags() | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      final List<ResolveInfo> resInfoList = queryActivities(context, captureImageIntent);
      for (final ResolveInfo resolveInfo : resInfoList) {
        final String packageName = resolveInfo.activityInfo.packageName;
        final Intent cameraActivityIntent = new Intent(captureImageIntent);
        cameraActivityIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        cameraActivityIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
        cameraActivityIntent.setPackage(packageName);
        // Each resolved camera package is granted read and write access to the uri explicitly, in
        // addition to the flags set on the intent.
        context.grantUriPermission(resolveInfo.activityInfo.packageName, photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intents.add(cameraActivityIntent);
      }
    }

    final Intent intentStandard = new Intent();
    intentStandard.setType("image/*");
    intentStandard.setAction(Intent.ACTION_GET_CONTENT);

    final Intent intentChooser = new Intent();
    intentChooser.setType("image/*");
    intentChooser.setAction(Intent.ACTION_PICK);

    final List<ResolveInfo> listStandard = queryActivities(context, intentStandard);
    final List<ResolveInfo> listChooser = queryActivities(context, intentChooser);

    // Example: if GET_CONTENT resolves to packages A and B and PICK resolves to B, only A gets an
    // extra entry, because B already appears through PICK.
    for (final ResolveInfo defaultRaw : listStandard) {
      boolean found = false;
      for (final ResolveInfo chooserRaw : listChooser) {
        if (defaultRaw.activityInfo.packageName.equals(chooserRaw.activityInfo.packageName)) {
          found = true;
          break;
        }
      }
      if (!found) {
        final Intent intent = new Intent(intentStandard);
        intent.setComponent(new ComponentName(defaultRaw.activityInfo.packageName, defaultRaw.activityInfo.name));
        intents.add(intent);
      }
    }

    final Intent chooser = Intent.createChooser(intentChooser, context.getString(AppResources.StringRes2.choose_photo));
    // EXTRA_INITIAL_INTENTS lists these intents in the chooser alongside the PICK handlers.
    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[]{}));

    return chooser;
  }

  public File getPhotoFile() {
    return photoFile;
  }
}
