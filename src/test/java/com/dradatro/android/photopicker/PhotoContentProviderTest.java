/*
 * Checks the photo picker's camera path from start to end. A fake camera activity is registered
 * for the image-capture action, and the picker is started from a fragment attached to a test
 * activity. The test then takes the capture intent out of the chooser the picker launches. It
 * writes bytes through the output URI that intent offers, as a camera app would, and expects the
 * same bytes in the file PhotoIntents.getPhotoFile names.
 */
package com.dradatro.android.photopicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/** The photo picker offers the camera apps a URI of the app's photo provider, and the camera's picture lands in the shared photo file. */
@RunWith(RobolectricTestRunner.class)
public class PhotoContentProviderTest {

    @Test
    public void cameraWritesThroughTheOfferedUriIntoThePhotoFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo camera = new ResolveInfo();
        // Only the package and class names are filled in; that is enough for the package manager
        // shadow to resolve the capture intent to this app.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it can start activities when the picker is
        // called.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "photo").commitNow();
        PhotoIntents.startPicker(fragment, "Add a photo");

        // The picker's start request is recorded on the host activity's shadow.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's initial intents hold one capture intent per camera app found; one app was
        // registered, so there is one.
        Parcelable[] cameras = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, cameras.length);
        Intent capture = (Intent) cameras[0];
        // The capture intent is aimed at the camera app's package.
        assertEquals("com.example.camera", capture.getPackage());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // Arbitrary sample content; the test only compares these bytes with the file's bytes.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 0x01, 0x02, (byte) 0xFF, (byte) 0xD9};
        // written as a camera app does; the JDK stream closes the descriptor (Robolectric's
        // ParcelFileDescriptor.close needs java.io opened to it on Java 17)
        try (OutputStream out = new FileOutputStream(app.getContentResolver().openFileDescriptor(output, "w").getFileDescriptor())) {
            out.write(jpeg);
        }
        // The file holds exactly the bytes written, so the URI resolves to the shared photo file.
        assertArrayEquals(jpeg, Files.readAllBytes(PhotoIntents.getPhotoFile(app).toPath()));
    }
}
