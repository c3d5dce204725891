/*
 * Shares or uploads one stored history session whose id arrives in the "socialSharingSessionId"
 * intent extra. Android runs onCreate, onStart and onPostCreate in that order. onCreate presets a
 * cancelled result and creates and binds the view model. onStart loads the session and clears
 * sessionValid when the intent, the id or the session is missing. onPostCreate then either shows
 * an error and finishes, or starts the upload chosen by "socialSharingUploadType". Back press
 * reports as the activity result whether the upload succeeded.
 */
package com.dradatro.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.activities.base.DradatroFragmentActivity;
import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.viewmodel.HistoryViewModel;
import com.dradatro.android.viewmodel.RemoteControlViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.SocialSharingViewModel;

import minezo.binding.Binder;
import android.app.Activity;

public class SocialSharingActivity extends DradatroFragmentActivity
{
  /**
   * Set to true in onCreate, possibly cleared by onStart, and checked in onPostCreate.
   */
  private boolean sessionValid;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (getSupportActionBar() != null)
    {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
    // Callers get RESULT_CANCELED unless onBackPressed later sets another code.
    setResult(Activity.RESULT_CANCELED);
    this.sessionValid = true;
    // Must run before the binder below fetches the social sharing view model.
    DradatroViewModel.getInstance().createSocialSharingViewModel(this);
    RemoteControlViewModel remoteControlViewModel = DradatroViewModel.getInstance().getRemoteControlViewModel();
    RemoteControlViewModel.ScreenState screenState = RemoteControlViewModel.ScreenState.HISTORY;
    remoteControlViewModel.setAppState(screenState);
    Binder.setAndBindContentView(this, R.layout.activity_social_sharing,
        DradatroViewModel.getInstance().getSocialSharingViewModel());
    if (DradatroUtils.isTablet(this))
    {
      setupCustomActionBar(getString(R.string.share));
    }
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    Intent intent = getIntent();
    if (intent == null)
    {
      this.sessionValid = false;
      return;
    }
    int sessionId = intent.getIntExtra("socialSharingSessionId", -1);
    if (sessionId == -1)
    {
      this.sessionValid = false;
      return;
    }
    HistoryViewModel.SessionDetailViewModel sessionDetail = ContentProviderManager.getInstance(getApplicationContext())
        .getSessionDetail(sessionId, false, false);
    if (sessionDetail == null)
    {
      this.sessionValid = false;
      return;
    }
    SocialSharingViewModel socialSharingViewModel = DradatroViewModel.getInstance().getSocialSharingViewModel();
    socialSharingViewModel.setSessionModel(sessionDetail);
    socialSharingViewModel.isContainerVisible.set(Boolean.valueOf(false));
    socialSharingViewModel.initUI(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Home finishes the activity but still falls through to super for the return value.
    if (item.getItemId() == android.R.id.home)
      finish();
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected final void onActionBarUpClicked()
  {
    finish();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState)
  {
    super.onPostCreate(savedInstanceState);
    if (!this.sessionValid)
    {
      Toast.makeText(this, R.string.app_internal_error, Toast.LENGTH_SHORT).show();
      finish();
      return;
    }
    // A true sessionValid means onStart saw a non-null intent. Type 1 calls uploadAndShare, 2
    // calls uploadDradatro and 3 calls autoUpload; -1 (extra absent) and any other value start
    // nothing.
    int uploadType = getIntent().getIntExtra("socialSharingUploadType", -1);
    SocialSharingViewModel socialSharingViewModel = DradatroViewModel.getInstance().getSocialSharingViewModel();
    switch (uploadType)
    {
    case 1:
      socialSharingViewModel.uploadAndShare();
      break;
    case 2:
      socialSharingViewModel.uploadDradatro();
      break;
    case 3:
      socialSharingViewModel.autoUpload();
      break;
    default:
      break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    FacebookApp.handleActivityResult(this, requestCode, resultCode, data);
    // Every result goes to FacebookApp first, and request code 101 is also passed to
    // onActivityResultGplus.
    switch (requestCode)
    {
    case 101:
      DradatroViewModel.getInstance().getSocialSharingViewModel().onActivityResultGplus(resultCode);
      break;
    default:
      break;
    }
  }

  @Override
  public void onBackPressed()
  {
    Boolean uploadSucceeded = DradatroViewModel.getInstance().getSocialSharingViewModel().hasDradatroUploadSucceeded.get();
    int resultCode;
    // -1 and 0 are the values of Activity.RESULT_OK and RESULT_CANCELED, so the caller sees OK
    // only after a succeeded upload. The result has to be set before super.onBackPressed finishes
    // the activity.
    if (uploadSucceeded.booleanValue())
      resultCode = -1;
    else
      resultCode = 0;
    setResult(resultCode);
    super.onBackPressed();
  }
}
