/*
 * Lets the user take or pick a photo, shows it in a crop view, and saves the crop to a cache file
 * when asked. On first show it starts the picker. pickImage requests the camera permission if the
 * manifest declares it and it is not yet granted; otherwise it calls imagePicker.takePhoto. A
 * denied permission falls back to imagePicker.chooseImage. onActivityResult loads the photo into
 * cropView, and showStatus reports the outcome both on screen and to the host activity when it
 * implements ResultListener. getCroppedImage writes the crop to the file chosen in onCreate.
 */
package com.dradatro.android.common.avatar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.common.AppResources.LayoutIds;
import com.dradatro.android.common.AppResources.StringIds;
import com.dradatro.android.common.AppResources.ViewIds;
import com.dradatro.android.common.ui.layout.CropView;
import com.dradatro.android.common.util.AddPhotoUtils;
import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.common.util.permission.PermissionCallback;
import com.dradatro.android.common.util.permission.PermissionHelper;

import java.io.File;

public class ChangeAvatarFragment extends Fragment implements View.OnClickListener, PermissionCallback
{

    private CropView cropView;
    /**
     * The picker's state survives recreation through saveState in onSaveInstanceState and
     * restoreState in onCreate.
     */
    private AddPhotoUtils imagePicker = new AddPhotoUtils("avatar");
    private View statusContainer;
    private TextView statusLabel;
    private ResultListener listener;
    private File outputFile;

    public static ChangeAvatarFragment newInstance()
    {
        return new ChangeAvatarFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        imagePicker.saveState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The millisecond suffix gives each fragment instance its own cache file, for example
        // "avatar.jpg_" followed by the current time.
        outputFile = new File(FileUtil.getCacheDirPath(getActivity()), "avatar.jpg_" + System.currentTimeMillis());
        if (savedInstanceState != null)
        {
            imagePicker.restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(LayoutIds.fragment_change_avatar, null);

        v.findViewById(ViewIds.fragment_change_avatar_choose_image_btn).setOnClickListener(this);
        cropView = (CropView) v.findViewById(ViewIds.cropview);
        statusContainer = v.findViewById(ViewIds.fragment_change_avatar_ll);
        statusLabel = (TextView) v.findViewById(ViewIds.fragment_change_avatar_status_label);
        // The panel stays hidden until showStatus reports a failure.
        statusContainer.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // If the host does not implement ResultListener, listener stays null and showStatus skips
        // the callback.
        if (activity instanceof ResultListener)
        {
            listener = (ResultListener) activity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Opens the picker as soon as the fragment is first shown, without waiting for a button press.
        if (savedInstanceState == null)
        {
            // A restored fragment skips this step, so recreating it does not open a second picker.
            pickImage();
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == ViewIds.fragment_change_avatar_choose_image_btn)
        {
            pickImage();
        }
    }

    private void pickImage()
    {
        //check if permission needed and already granted
        boolean isPermissionInManifest = PermissionHelper.isPermissionInManifest(getActivity(), Manifest.permission.CAMERA);
        // Request code 13 is used for both the check and the request, so the grant or denial
        // callbacks lead back here.
        boolean isAlreadyGranted = PermissionHelper.getInstance().isPermissionGranted(getActivity(), 13);

        // If CAMERA is not declared in the manifest, no request is made and the photo flow starts
        // directly.
        if (isPermissionInManifest && !isAlreadyGranted)
            PermissionHelper.getInstance().requestPermission(this, 13, false);
        else
            imagePicker.takePhoto(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionHelper along with the activity's root content view.
        PermissionHelper.getInstance().onPermissionResult(requestCode, getActivity().findViewById(
            android.R.id.content), true);
    }

    @Override
    public void onPermissionGranted(int requestCode)
    {
        // Runs pickImage again; now that the permission is granted, the check passes and takePhoto
        // is called.
        pickImage();
    }

    @Override
    public void onPermissionDenied(int requestCode)
    {
        // On denial the user can still choose an existing image instead of using the camera.
        imagePicker.chooseImage(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to imagePicker before this fragment checks request code 1337.
        imagePicker.onActivityResult(getActivity().getApplicationContext(), requestCode, resultCode, data);
        if (requestCode == 1337)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                try
                {
                    // When loadImage returns false, the panel shows the "too small" text. When it
                    // returns true, the same text is still set, but the panel is hidden.
                    showStatus(cropView.loadImage(imagePicker.getPhotoFile()),
                               StringIds.selected_image_too_small);
                }
                catch (Exception e)
                {
                    showStatus(false, StringIds.error_image_load);
                    LegacyLogger.e("ChangeAvatarFragment", "Failed to load photo", e);
                }
            }
            else
            {
                showStatus(false, StringIds.no_image_selected);
                // A cancelled pick tells the listener false and then closes the host activity.
                getActivity().finish();
            }
        }
    }

    /**
     * Returns null without showing a status if the fragment is detached or its view was never
     * created. Repeated calls overwrite the same outputFile.
     */
    public File getCroppedImage()
    {
        if (!isAdded() || cropView == null)
        {
            return null;
        }

        // Both a true result from saveCroppedImage and an existing file are required.
        if (cropView.saveCroppedImage(outputFile) && outputFile.exists())
        {
            return outputFile;
        }

        showStatus(false, StringIds.error_image_crop);

        return null;
    }

    private void showStatus(boolean ok, int textRes)
    {
        statusContainer.setVisibility(ok ? View.GONE : View.VISIBLE);
        // A textRes of 0 leaves the label's previous text unchanged.
        if (textRes != 0)
        {
            statusLabel.setText(textRes);
        }
        if (listener != null)
        {
            listener.onResult(ok);
        }
    }

    /**
     * The host activity implements this to learn whether an image was loaded.
     */
    public static interface ResultListener
    {
        public void onResult(boolean ok);
    }
}
