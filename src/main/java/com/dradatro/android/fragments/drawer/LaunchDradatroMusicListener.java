/*
 * Turns on the useDradatroMusic setting and starts the Dradatro Music player activity by its
 * explicit component name. It uses request code 2185, so the result returns to the fragment.
 */
package com.dradatro.android.fragments.drawer;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.dradatro.android.viewmodel.DradatroViewModel;

/**
 * Turns on the Dradatro Music setting and launches that app's main activity.
 */
class LaunchDradatroMusicListener implements View.OnClickListener {
    final DrawerSessionFragment fragment;

    LaunchDradatroMusicListener(DrawerSessionFragment drawerSessionFragment) {
        this.fragment = drawerSessionFragment;
    }

    @Override
    public void onClick(View v) {
        // The setting is written before the launch, so it stays on even if starting the activity
        // fails.
        DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().useDradatroMusic.set(true);
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setComponent(ComponentName.unflattenFromString("com.dradatro.android.music/com.dradatro.android.music.activity.MusicPlayerMainActivity"));
        intent.addCategory("android.intent.category.LAUNCHER");
        // Because the activity is started for a result, the fragment's onActivityResult receives
        // request code 2185 when the player returns.
        fragment.startActivityForResult(intent, 2185);
    }
}
