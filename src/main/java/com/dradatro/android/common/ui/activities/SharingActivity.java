/*
 * Hosts a sliding share panel filled from the launching intent's bundle, with no transition
 * animations on entry or exit. The activity finishes when the panel reports it is hidden, and back
 * hides the panel instead of finishing directly. Finishing removes the sticky sharing events from
 * the EventBus, so they are not delivered to a later subscriber.
 */
package com.dradatro.android.common.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.ViewTreeObserver;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.sharing.events.SharingDataEvent;
import com.dradatro.android.common.sharing.events.SharingOptionsEvent;
import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.ui.activities.base.DradatroEmptyFragmentActivity;
import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.common.view.ShareLayout;
import com.dradatro.android.common.view.SlidingPanelLayout;
import com.dradatro.android.util.DeviceUtil;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class SharingActivity extends BaseFragmentActivity {
    ShareLayout shareLayout;

    /**
     * Writes the bitmap as a PNG at quality 100 to one fixed file under the app's files directory,
     * so each call overwrites the previous image, and returns a FileProvider URI for it. A failed
     * write is only printed, and the URI is still returned. The bitmap is recycled afterwards and
     * must not be used again by the caller.
     */
    public static Uri saveBitmapForSharing(Bitmap bitmap, Context context) {
        File file = new File(new StringBuilder()
                .append(context.getFilesDir().getAbsolutePath()).append(File.separator).append("shared_images").append(File.separator).append("share-image.png").toString());
        Uri uri = FileProvider.getUriForFile(context, context.getResources().getString(AppResources.StringRes2.flavor_contentprovider_shared_files), file);

        try {
            FileUtil.saveBitmap(file.getAbsolutePath(), bitmap, Bitmap.CompressFormat.PNG, 100);
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        bitmap.recycle();
        return uri;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the sharing manager.
        SharingManager.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Disables the opening animation; finish does the same for closing.
        overridePendingTransition(0, 0);
        inflateContent(AppResources.LayoutIds.activity_sharing);

        // Without extras there is nothing to share, so the screen closes at once and shareLayout
        // stays null.
        if (getIntent().getExtras() == null) {
            finish();
            return;
        }

        shareLayout = (ShareLayout) findViewById(AppResources.ViewIds.activity_sharing_share_layout);
        Bundle sharingArguments = DradatroEmptyFragmentActivity.getBundleFromIntent(getIntent());
        shareLayout.showSharingOptions(getSupportFragmentManager(), sharingArguments);
        shareLayout.setOnViewMoveListener(new SlidingPanelLayout.OnViewMoveListener() {
            public void onPanelHidden() {
                finish();
            }

            public void onPanelMoved(int top, float offset) {
            }
        });
        // Removes itself on the first layout pass, so show runs once, after the panel has its
        // size; the removal method differs before API 16.
        shareLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    shareLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    shareLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                shareLayout.show();
            }
        });

        // Phones are locked to portrait unless the caller passes extra_landscape_allowed.
        boolean isLandscapeAllowed = getIntent().getBooleanExtra("extra_landscape_allowed", false);

        if ((!DeviceUtil.isTablet(this)) && (!isLandscapeAllowed)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void onStart() {
        super.onStart();
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(this, "share_view");
    }

    public void closeShareLayout() {
        shareLayout.collapse();
    }

    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        EventBus.getDefault().removeStickyEvent(SharingOptionsEvent.class);
        EventBus.getDefault().removeStickyEvent(SharingDataEvent.class);
    }

    public void onBackPressed() {
        // Back only hides the panel; finish runs from the onPanelHidden listener set in onCreate,
        // or directly here when the layout was never set up.
        if (shareLayout != null) {
            shareLayout.hide();
            return;
        }
        finish();
    }
}
