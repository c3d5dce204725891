/*
 * Hosts a playlist-picking fragment and turns the user's choice into a StartPlaylistEvent posted
 * on the EventBus, then closes itself. The fragment reports back through the
 * PlaylistChooseListener callbacks that this activity implements. Choosing nothing still fires the
 * event, with -1 as the key. Services are bound only between onStart and onStop.
 */
package com.dradatro.android.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.common.ui.activities.base.DradatroEmptyFragmentActivity;
import com.dradatro.android.common.ui.fragments.ExternalChoosePlaylistFragment;
import com.dradatro.android.events.system.StartPlaylistEvent;
import com.dradatro.android.service.ServiceHelper;
import com.dradatro.android.util.DradatroUtils;

import org.greenrobot.eventbus.EventBus;

public class ChoosePlaylistActivity extends DradatroEmptyFragmentActivity implements ExternalChoosePlaylistFragment.PlaylistChooseListener
{
    private ExternalChoosePlaylistFragment playlistFragment;
    /**
     * Bound in onStart and unbound in onStop, so the binding lasts only while the activity is
     * visible.
     */
    private ServiceHelper serviceHelper = new ServiceHelper();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait; tablets keep whatever orientation the system chooses.
        if (!DradatroUtils.isTablet(this))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected final Fragment createFragment()
    {
        // Created once and reused
        if (playlistFragment == null)
        {
            this.playlistFragment = ExternalChoosePlaylistFragment.newInstance();
            // Without this registration the fragment's choices would never reach onPlaylistChosen
            // or onNoPlaylistChosen.
            playlistFragment.setPlaylistChooseListener(this);
        }

        return playlistFragment;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        serviceHelper.bind(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        serviceHelper.unbind(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // Home finishes the activity but still falls through to super, so the return value is
            // whatever super reports.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPlaylistChosen(long lookupKey)
    {
        EventBus.getDefault().post(new StartPlaylistEvent(lookupKey));
        finish();
    }

    @Override
    public final void onNoPlaylistChosen()
    {
        // -1 is the key used for "no playlist", so receivers always get an event and must check
        // for this value.
        EventBus.getDefault().post(new StartPlaylistEvent(-1L));
        finish();
    }
}
