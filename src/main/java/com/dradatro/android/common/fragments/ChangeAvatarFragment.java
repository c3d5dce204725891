/*
 * Lets the user take or pick a photo, loads it into a CropView and saves the cropped result as the
 * avatar file in the app cache. launchCameraChooser opens a chooser that offers camera apps
 * alongside a gallery picker. onActivityResult resolves the chosen image to a file path and loads
 * it, and cropAvatar later writes the crop out. Progress and status changes go through
 * updateStatus, which also tells an attached activity that implements CropStateListener.
 */
package com.dradatro.android.common.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.layout.CropView;
import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.common.util.debug.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChangeAvatarFragment extends SherlockFragment implements OnClickListener {
    private CropView cropView;
    private TextView statusText;
    private View progressView;
    /**
     * Destination of cropAvatar, set in onCreate, so cropAvatar relies on onCreate having run.
     */
    private File avatarFile;
    /**
     * Set only when the host activity implements CropStateListener; updateStatus checks it for
     * null.
     */
    private CropStateListener cropStateListener;

    public static ChangeAvatarFragment newInstance() {
        ChangeAvatarFragment res = new ChangeAvatarFragment();

        return res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        avatarFile = new File(FileUtil.getAppCachePath(getActivity()), "avatar.jpg");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.j, null);

        // Tapping this view reopens the chooser, for example after a cancelled or failed pick.
        view.findViewById(R.id.r).setOnClickListener(this);

        cropView = (CropView) view.findViewById(R.id.d);
        progressView = view.findViewById(R.id.s);
        statusText = (TextView) view.findViewById(R.id.t);
        // Hidden until the first status update.
        progressView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CropStateListener) {
            this.cropStateListener = (CropStateListener) activity;
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The chooser opens as soon as the fragment is first ready, without waiting for a tap.
        if (savedInstanceState == null) {
            launchCameraChooser();
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.r) {
            launchCameraChooser();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for the chooser's request code 128 are handled; a cancelled or failed pick
        // just shows a status message.
        if ((requestCode == 128) && (resultCode != Activity.RESULT_OK)) {
            updateStatus(false, R.string.ad);
        } else if (requestCode == 128) {
            try {
                String filePath;
                File file = new File(FileUtil.getAppCachePath(getActivity()), "avatar_photo.jpg");
                // launchCameraChooser deletes any old camera photo first, so an existing file here
                // means a camera app just wrote it. Otherwise the image came from the picker as a
                // content uri.
                if (file.exists()) {
                    filePath = file.getAbsolutePath();
                } else {
                    // no camera photo, resolve the file path of the picked content uri
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // The query uses a null projection, which returns all columns, and the DATA
                    // column is then looked up by name to get a file path.
                    Cursor cursor = getActivity().getContentResolver().query(selectedImage, null, null, null, null);
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        filePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }
                }

                // loadImage's result becomes the isWorking flag passed to updateStatus.
                updateStatus(cropView.loadImage(new File(filePath)), R.string.ap);
            } catch (Exception ex) {
                updateStatus(false, R.string.n);
                Log.d("ChangeAvatarFragment", "Failed to load photo", ex);
            }
        }
    }

    private void launchCameraChooser() {
        // Deleting the previous photo lets onActivityResult tell a fresh camera capture from a
        // gallery pick by whether this file exists.
        final File photo = new File(FileUtil.getAppCachePath(getActivity()), "avatar_photo.jpg");
        try {
            if (photo.exists()) {
                photo.delete();
            }
        } catch (Exception ex) {
        }

        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getActivity().getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));

        // Each camera activity gets its own explicit intent, bound to its package and activity
        // name and told to write to the photo file, so the chooser lists it directly beside the
        // picker.
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            cameraIntents.add(intent);
        }

        // The chooser's main intent is a get-content request for any image type; the camera
        // intents are added as extra initial choices.
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);

        Intent chooserIntent = Intent.createChooser(i, getString(R.string.b));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

        startActivityForResult(chooserIntent, 128);
    }

    /**
     * Returns avatarFile only when saving reported success and the file exists; otherwise it shows
     * a failure status and returns null.
     */
    public final File cropAvatar() {
        if (cropView.saveCroppedImage(avatarFile)) {
            // save avatar
            if (avatarFile.exists()) {
                return avatarFile;
            }
        }
        updateStatus(false, R.string.m);
        return null;
    }

    /**
     * The progress view is hidden when isWorking is true and shown when it is false; a status id
     * of 0 keeps the current text.
     */
    private void updateStatus(boolean isWorking, int statusResourceId) {
        progressView.setVisibility(isWorking ? View.GONE : View.VISIBLE);
        if (statusResourceId != 0) {
            statusText.setText(statusResourceId);
        }
        if (cropStateListener != null) {
            cropStateListener.onCropStateChanged(isWorking);
        }
    }

    public interface CropStateListener {
        void onCropStateChanged(boolean isWorking);
    }
}
