/*
 * Hosts ChangeAvatarFragment as the screen content and hands the cropped image's path back to the
 * caller. The fragment reports through onResult whether its current image is valid, and that turns
 * the save action on or off. Save returns RESULT_OK with a "photoPath" extra, while the up button
 * returns RESULT_CANCELED.
 */
package com.dradatro.android.common.ui.activities;

import android.content.pm.ActivityInfo;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.avatar.ChangeAvatarFragment;
import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.common.ui.activities.base.DradatroEmptyFragmentActivity;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.util.DeviceUtil;

import java.io.File;
import android.app.Activity;

public class ChangeAvatarActivity extends DradatroEmptyFragmentActivity implements ChangeAvatarFragment.ResultListener {
    private ChangeAvatarFragment avatarFragment;
    private boolean saveVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so getContentFragment already has a fragment if the base
        // class asks for it during creation.
        this.avatarFragment = ChangeAvatarFragment.newInstance();
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (!DeviceUtil.isTablet(this)) {
            // Tablets keep any orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(this, "avatar_chooser");
    }

    @Override
    protected Fragment getContentFragment() {
        return this.avatarFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharingManager.getInstance(this).onResume(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(AppResources.MenuIds.menu_save, menu);
        // saveVisible starts false, so save stays hidden until the fragment first reports a valid
        // image.
        menu.findItem(AppResources.ViewIds.menu_save).setVisible(this.saveVisible);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        File path;
        int itemId = item.getItemId();
        // android.R.id.home, the up button enabled in onCreate.
        if (itemId == 16908332) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (itemId == AppResources.ViewIds.menu_save && (path = this.avatarFragment.getCroppedImage()) != null) {
            Intent data = new Intent();
            data.putExtra("photoPath", path.getAbsolutePath());
            setResult(Activity.RESULT_OK, data);
            finish();
        }
        // Returns true for every item, so selections never reach the base class.
        return true;
    }

    @Override
    public void onResult(boolean valid) {
        this.saveVisible = valid;
        // Rebuilds the menu so that onCreateOptionsMenu applies the new saveVisible.
        supportInvalidateOptionsMenu();
    }
}
