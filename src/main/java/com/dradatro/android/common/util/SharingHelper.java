/*
 * Shares content on social networks for subclasses, which wrap each share step in a Runnable and
 * pass it to runWithFacebookLogin or runWithTwitterLogin. That step runs at once when the network
 * is already logged in; otherwise it runs from a login listener once login succeeds. Login
 * failures and share progress move to the UI thread through small Runnable classes, which keep a
 * reference to this helper and read its activity and listener from it. The notify methods do
 * nothing until setSharingProgressListener has been called with a listener.
 */
package com.dradatro.android.common.util;

import android.app.Activity;

import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.common.twitter.TwitterApp;
import com.dradatro.android.common.facebook.FacebookLoginListener;
import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.layout.Dialogs;

/**
 * Base of the helpers that share content on the social networks: logs in where needed, shows the
 * network errors and reports the progress of each shared item to the listener on the UI thread.
 */
public abstract class SharingHelper
{
  protected final Activity activity;

  /**
   * Package-private so the nested runnables can reach it; null means no progress is reported,
   * which each notify method checks before posting.
   */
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
    // When already logged in, the callback runs right away on the calling thread; otherwise it
    // runs later from FacebookLoginCallbackListener.onLoginSucceeded, and nothing runs when login
    // fails.
    if (FacebookApp.isLoggedIn(activity))
      loginCallback.run();
    else
      FacebookApp.login(activity, new FacebookLoginCallbackListener(this, loginCallback));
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
      // Set before login starts, so the result of this login reaches the listener that holds this
      // call's callback.
      twitter.setDialogListener(new TwitterLoginCallbackListener(this, successCallback));
      twitter.login(activity);
    }
  }

  protected void onFacebookLoginFailed()
  {
    // Posted through runOnUiThread, so the info dialog is shown on the UI thread whichever thread
    // reports the failure.
    this.activity.runOnUiThread(new FacebookLoginFailedRunnable(this));
  }

  protected void showTwitterError()
  {
    this.activity.runOnUiThread(new TwitterErrorRunnable(this));
  }

  protected void notifyProgress(int position)
  {
    // Nothing is posted without a listener. The position is copied into the runnable, so the value
    // passed here is the one delivered, even if more calls follow before it runs.
    if (this.progressListener != null)
      this.activity.runOnUiThread(new NotifyProgressRunnable(this, position));
  }

  protected void notifyFinished(int position, boolean success, String message)
  {
    if (this.progressListener != null)
      this.activity.runOnUiThread(new NotifyFinishedRunnable(this, position, success, message));
  }

  protected void notifyMessage(int position, String message)
  {
    if (this.progressListener != null)
      this.activity.runOnUiThread(new NotifyMessageRunnable(this, position, message));
  }

  static class FacebookLoginCallbackListener
    implements FacebookLoginListener
  {
    final SharingHelper helper;
    final Runnable loginCallback;

    FacebookLoginCallbackListener(SharingHelper helper, Runnable loginCallback)
    {
      this.helper = helper;
      this.loginCallback = loginCallback;
    }

    @Override
    public void onLoginFailed(boolean loginCanceled, Exception exception)
    {
      // A login the user cancelled shows nothing; any other failure shows the info dialog. The
      // exception is not used.
      if (!loginCanceled)
        this.helper.onFacebookLoginFailed();
    }

    @Override
    public void onLoginSucceeded(String accessToken, long expiresAt)
    {
      // Unlike the failure path, the callback is not moved to the UI thread; it runs on whichever
      // thread delivers the login result.
      this.loginCallback.run();
    }
  }

  static class TwitterLoginCallbackListener
    implements TwitterApp.TwDialogListener
  {
    final SharingHelper helper;
    final Runnable successCallback;

    TwitterLoginCallbackListener(SharingHelper helper, Runnable successCallback)
    {
      this.helper = helper;
      this.successCallback = successCallback;
    }

    @Override
    public final void onError()
    {
      // The error dialog is posted to the UI thread; the success callback is never run after an
      // error.
      this.helper.activity.runOnUiThread(new TwitterLoginErrorRunnable(this));
    }

    @Override
    public final void onComplete(String value)
    {
      this.successCallback.run();
    }
  }

  static class TwitterLoginErrorRunnable
    implements Runnable
  {
    final TwitterLoginCallbackListener listener;

    TwitterLoginErrorRunnable(TwitterLoginCallbackListener listener)
    {
      this.listener = listener;
    }

    @Override
    public void run()
    {
      // The message is one string resource formatted with another as its only argument; the dialog
      // built here matches the one TwitterErrorRunnable shows.
      String message = this.listener.helper.activity.getString(R.string.t, new Object[] { this.listener.helper.activity.getString(R.string.bN) });
      Dialogs.showDialog(this.listener.helper.activity, Dialogs.createSimpleDialog(this.listener.helper.activity, this.listener.helper.activity.getString(R.string.u), message, this.listener.helper.activity.getString(R.string.ae)));
    }
  }

  static class TwitterErrorRunnable
    implements Runnable
  {
    final SharingHelper helper;

    TwitterErrorRunnable(SharingHelper helper)
    {
      this.helper = helper;
    }

    @Override
    public void run()
    {
      String message = this.helper.activity.getString(R.string.t, new Object[] { this.helper.activity.getString(R.string.bN) });
      Dialogs.showDialog(this.helper.activity, Dialogs.createSimpleDialog(this.helper.activity, this.helper.activity.getString(R.string.u), message, this.helper.activity.getString(R.string.ae)));
    }
  }

  static class FacebookLoginFailureListener
    implements FacebookLoginListener
  {
    final SharingHelper helper;

    FacebookLoginFailureListener(SharingHelper helper)
    {
      this.helper = helper;
    }

    @Override
    public void onLoginFailed(boolean loginCanceled, Exception exception)
    {
      // Every failure shows the info dialog, including a cancelled login, unlike
      // FacebookLoginCallbackListener, which ignores cancellation.
      this.helper.activity.runOnUiThread(new FacebookLoginFailureRunnable(this));
    }

    /**
     * A successful login triggers nothing here.
     */
    @Override
    public void onLoginSucceeded(String accessToken, long expiresAt)
    {
    }
  }

  static class FacebookLoginFailureRunnable
    implements Runnable
  {
    final FacebookLoginFailureListener listener;

    FacebookLoginFailureRunnable(FacebookLoginFailureListener listener)
    {
      this.listener = listener;
    }

    @Override
    public void run()
    {
      Dialogs.showInfoDialog(this.listener.helper.activity);
    }
  }

  static class FacebookLoginFailedRunnable
    implements Runnable
  {
    final SharingHelper helper;

    FacebookLoginFailedRunnable(SharingHelper helper)
    {
      this.helper = helper;
    }

    @Override
    public void run()
    {
      Dialogs.showInfoDialog(this.helper.activity);
    }
  }

  static class NotifyProgressRunnable
    implements Runnable
  {
    final SharingHelper helper;
    final int position;

    NotifyProgressRunnable(SharingHelper helper, int position)
    {
      this.helper = helper;
      this.position = position;
    }

    @Override
    public void run()
    {
      // Runs on the UI thread; the listener is read from the helper when this runs, not when the
      // runnable was created.
      this.helper.progressListener.onProgress(this.position);
    }
  }

  static class NotifyFinishedRunnable
    implements Runnable
  {
    final SharingHelper helper;
    final int position;
    final boolean success;
    final String message;

    NotifyFinishedRunnable(SharingHelper helper, int position, boolean success, String message)
    {
      this.helper = helper;
      this.position = position;
      this.success = success;
      this.message = message;
    }

    @Override
    public void run()
    {
      // Delivers the success flag and message exactly as they were passed to notifyFinished; the
      // message may be null.
      this.helper.progressListener.onFinished(this.position, this.success, this.message);
    }
  }

  static class NotifyMessageRunnable
    implements Runnable
  {
    final SharingHelper helper;
    final int position;
    final String message;

    NotifyMessageRunnable(SharingHelper helper, int position, String message)
    {
      this.helper = helper;
      this.position = position;
      this.message = message;
    }

    @Override
    public void run()
    {
      this.helper.progressListener.onMessage(this.position, this.message);
    }
  }
}
