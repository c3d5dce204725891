package com.dradatro.android.common.util;

import android.app.Activity;

import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.common.twitter.TwitterApp;

/**
 * Base of the helpers that share content on the social networks: logs in where needed, shows the
 * network errors and reports the progress of each shared item to the listener on the UI thread.
 */
public abstract class SharingHelper
{
  protected final Activity activity;

  SharingProgressListener progressListener;

  public SharingHelper(Activity activity)
  {
    this.activity = activity;
  }

  public void setSharingProgressListener(SharingProgressListener progressListener)
  {
    this.progressListener = progressListener;
  }

  /**
   * Runs the callback once Facebook is logged in, logging in first where needed.
   */
  protected void runWithFacebookLogin(Runnable loginCallback)
  {
    if (FacebookApp.isLoggedIn(activity))
      loginCallback.run();
    else
      FacebookApp.login(activity, new SharingHelper$1(this, loginCallback));
  }

  /**
   * Runs the callback once Twitter is logged in, logging in first where needed.
   */
  protected void runWithTwitterLogin(TwitterApp twitter, Runnable successCallback)
  {
    if (twitter.isLoggedIn())
    {
      successCallback.run();
    }
    else
    {
      twitter.setDialogListener(new SharingHelper$2(this, successCallback));
      twitter.login(activity);
    }
  }

  protected void onFacebookLoginFailed()
  {
    this.activity.runOnUiThread(new SharingHelper$5(this));
  }

  protected void showTwitterError()
  {
    this.activity.runOnUiThread(new SharingHelper$3(this));
  }

  protected void notifyProgress(int position)
  {
    if (this.progressListener != null)
      this.activity.runOnUiThread(new SharingHelper$6(this, position));
  }

  protected void notifyFinished(int position, boolean success, String message)
  {
    if (this.progressListener != null)
      this.activity.runOnUiThread(new SharingHelper$7(this, position, success, message));
  }

  protected void notifyMessage(int position, String message)
  {
    if (this.progressListener != null)
      this.activity.runOnUiThread(new SharingHelper$8(this, position, message));
  }
}
