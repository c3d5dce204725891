/*
 * Click listener that opens the URI from DradatroConfiguration.getMusicAppUrl() in whatever app
 * handles VIEW intents for it.
 */
package com.dradatro.android.fragments.drawer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;

class OpenMusicAppUrlListener
    implements android.view.View.OnClickListener
{

    OpenMusicAppUrlListener(DrawerSessionFragment drawerSessionFragment)
    {
        fragment = drawerSessionFragment;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent("android.intent.action.VIEW");
        ApplicationStatus.getInstance().getProjectConfiguration();
        intent.setData(Uri.parse(DradatroConfiguration.getMusicAppUrl()));
        // Plain startActivity, not for a result, so nothing returns to the fragment afterwards.
        fragment.startActivity(intent);
    }

    final DrawerSessionFragment fragment;
}
