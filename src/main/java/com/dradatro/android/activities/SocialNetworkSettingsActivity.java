/*
 * Shows the social network settings screen with its layout bound to the shared social sharing view
 * model. The action bar home button closes it. Activity results are forwarded to FacebookApp so
 * that Facebook flows started from this screen can finish.
 */
package com.dradatro.android.activities;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.activities.base.DradatroFragmentActivity;
import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.DradatroViewModel;

import minezo.binding.Binder;

public class SocialNetworkSettingsActivity extends DradatroFragmentActivity
{
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The view model has to be created here, before the binder fetches it for the layout.
    DradatroViewModel.getInstance().createSocialSharingViewModel(this);
    Binder.setAndBindContentView(this, R.layout.settings_socialnetworks,
        DradatroViewModel.getInstance().getSocialSharingViewModel());
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case android.R.id.home:
      finish();
      return true;
    default:
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    FacebookApp.handleActivityResult(this, requestCode, resultCode, data);
  }
}
