/*
 * Opens the music app URL from DradatroConfiguration with a VIEW intent, letting whatever app
 * handles that URI show it.
 */
package com.dradatro.android.fragments.drawer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;

class MusicAppUrlListener implements View.OnClickListener {
    final DrawerSessionFragment fragment;

    MusicAppUrlListener(DrawerSessionFragment drawerSessionFragment) {
        this.fragment = drawerSessionFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // The returned project configuration is not used; the URL is read from the static getter
        // on the next line.
        ApplicationStatus.getInstance().getProjectConfiguration();
        intent.setData(Uri.parse(DradatroConfiguration.getMusicAppUrl()));
        // Started without a result, so nothing comes back to the fragment.
        fragment.startActivity(intent);
    }
}
