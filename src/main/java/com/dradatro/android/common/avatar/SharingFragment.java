/*
 * Runs a sharing screen where the user turns Facebook and Twitter posting on or off, or picks
 * another app to share to, and then carries out the share. Switch state is copied into
 * sharingOptions, saved to AppPreferences on pause and restored when the view is built. Login
 * listeners turn a switch back off when authorization fails. SharingService is started to fetch
 * post data, and its results come back as sticky EventBus events while the fragment is registered
 * between onStart and onStop. Those results either fill and launch a pending app intent or resume
 * a Facebook share that was waiting for a course link. performShare sends Twitter to the service
 * and Facebook to shareToFacebook, and finishSharing then hands control to the parent fragment or
 * the activity, or finishes the activity.
 */
package com.dradatro.android.common.avatar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostResponse;

import com.facebook.FacebookAuthorizationException;
import com.facebook.share.model.ShareLinkContent;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.common.preferences.AppPreferences;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.sharing.SharingService;
import com.dradatro.android.common.sharing.events.ShareErrorEvent;
import com.dradatro.android.common.sharing.events.ShareFinishedEvent;
import com.dradatro.android.common.sharing.events.ShareResponseEvent;
import com.dradatro.android.common.sharing.ShareTarget;
import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.common.sharing.data.SharingData;
import com.dradatro.android.common.sharing.data.SharingOptions;
import com.dradatro.android.common.sharing.twitter.TwitterSessionListeners;
import com.dradatro.android.common.sharing.twitter.TwitterManager;
import com.dradatro.android.common.sharing.targets.ShareIntents;
import com.dradatro.android.common.trigger.share.ShareSuccessCondition;
import com.dradatro.android.common.ui.activities.SharingActivity;
import com.dradatro.android.common.ui.layout.DialogUtil;
import com.dradatro.android.common.util.behaviour.BehaviourReporter;
import com.dradatro.android.common.util.events.DefaultPriorityEvent;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.common.view.ShareAppsLayout;
import com.dradatro.android.interfaces.FacebookLoginListener;
import com.dradatro.android.interfaces.FacebookMeResponse;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.NetworkUtil2;
import com.dradatro.android.util.PackageUtil;

import java.net.SocketException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.view.WindowManager;

/**
 * Turns off lint's API-level check for the whole class.
 */
@SuppressLint({"NewApi"})
public class SharingFragment
  extends BaseFragment
  implements FacebookApp.SharingCallback
{
  // Set when a Facebook link share is asked for before courseLink is known; the ShareResponseEvent
  // handler clears it and calls shareToFacebook again.
  private boolean awaitingShareData;
  private ShareAppsLayout appsContainer;
  // Taken from the Facebook post in the service response, with the course value first and the link
  // as fallback; when non-null, shareToFacebook goes to native link sharing.
  private String courseLink;
  private SwitchCompat facebookSwitch;
  // Set in performShare only when the content id is non-null and Facebook is enabled.
  private boolean facebookShareStarted;
  private View imageDivider;
  private TextView facebookAccountName;
  // Read from the arguments and true when absent; when true, onCreateView reports a
  // ShareSuccessCondition after the first layout.
  private boolean hideBubbleOnboarding;
  private View loadingContainer;
  // Share intent for an app the user picked; it waits here until a ShareResponseEvent supplies its
  // text and link, is then started and set back to null.
  private Intent pendingIntent;
  private View rootView;
  // sharingInfo and sharingOptions are loaded in onCreateView, from saved state or the arguments,
  // and must be present before any switch listener or update method runs, since those read
  // sharingOptions directly.
  private SharingData sharingInfo;
  // Last combined response seen while an app intent was pending; passed to the service with the
  // Twitter task and written to saved state.
  private CombinedSocialMediaPostResponse sharingResponse;
  private SharingOptions sharingOptions;
  // Host activity or parent fragment that handles app clicks; when null, startSharing runs
  // instead. Cleared in onDetach.
  private ShareTargetListener shareTargetListener;
  private TwitterManager twitterSessionManager;
  private SwitchCompat twitterSwitch;
  private TextView twitterAccountName;
  private boolean twitterShareStarted;
  // Used for the basic Facebook authorization, from the switch and from the re-login dialog.
  private final FacebookLoginListener facebookLoginListener = new FacebookLoginListener()
  {
    // When detached, only the preference is set to false so the switch opens unchecked next time.
    // Otherwise the switch and option are turned off, a re-login dialog is shown to users signed
    // in through Facebook, and for others a new authorization starts unless the user cancelled, a
    // valid session exists, or the error is a FacebookAuthorizationException.
    public void onLoginFailed(final boolean userCancelled, final Exception exception)
    {
      if (SharingFragment.this.getActivity() == null)
      {
        SettingsProvider.getSettings().autoShareFacebook.set(false);
        return;
      }
      // If the switch was on, this also fires facebookCheckListener, which sets facebookEnabled to
      // false as well.
      SharingFragment.this.facebookSwitch.setChecked(false);
      SharingFragment.this.sharingOptions.facebookEnabled = false;
      SharingFragment.this.updateFacebookAccount();
      SharingFragment.this.getActivity().invalidateOptionsMenu();
      if (UserSettings2.getInstance().isFacebookLogin())
      {
        SharingFragment.this.showFacebookReloginDialog();
        return;
      }
      if (!userCancelled)
      {
        if (!SharingManager.getInstance(SharingFragment.this.getActivity()).hasValidSession()) {
          if (!(exception instanceof FacebookAuthorizationException)) {
            SharingManager.getInstance(SharingFragment.this.getActivity()).authorize(SharingFragment.this.getActivity(), SharingFragment.this.facebookLoginListener);
          }
        }
      }
    }
    
    // When detached, only the preference is set so the switch opens checked next time; in both
    // cases a DefaultPriorityEvent is posted.
    public void onLoginSucceeded(String accessToken, long expires)
    {
      if (SharingFragment.this.getActivity() == null)
      {
        SettingsProvider.getSettings().autoShareFacebook.set(true);
      }
      else
      {
        // Fires facebookCheckListener; it calls authorize again only if hasValidSession still
        // returns false.
        SharingFragment.this.facebookSwitch.setChecked(true);
        SharingFragment.this.sharingOptions.facebookEnabled = true;
        SharingFragment.this.updateFacebookAccount();
      }
      EventBus.getDefault().post(new DefaultPriorityEvent());
    }
  };
  private final CompoundButton.OnCheckedChangeListener facebookCheckListener = new CompoundButton.OnCheckedChangeListener()
  {
    // Returns early in screenshot mode, where onCreateView forces both switches on and no login
    // should start.
    public void onCheckedChanged(CompoundButton compoundButton, boolean check)
    {
      if (ApplicationStatus.getInstance().getProjectConfiguration().isScreenshotMode()) {
        return;
      }
      SharingFragment.this.syncFacebookSwitch();
      SharingFragment.this.updateFacebookAccount();
    }
  };
  private final TwitterSessionListeners.TwitterSessionCallback twitterSessionCallback = new TwitterSessionListeners.TwitterSessionCallback()
  {
    public void onSessionUpdated(final String screenName)
    {
      SharingFragment.this.updateTwitterAccount();
    }
    
    // Turns Twitter off when the session fails or the user cancels, and refreshes the options menu
    // and the account label.
    public void onSessionError(final boolean userCancelled, final String errorMsg)
    {
      SharingFragment.this.twitterSwitch.setChecked(false);
      SharingFragment.this.sharingOptions.twitterEnabled = false;
      SharingFragment.this.getActivity().invalidateOptionsMenu();
      SharingFragment.this.updateTwitterAccount();
    }
  };
  private final CompoundButton.OnCheckedChangeListener twitterCheckListener = new CompoundButton.OnCheckedChangeListener()
  {
    // Turning the switch on starts Twitter authorization when not logged in; the account name
    // shows only once logged in, through onSessionUpdated.
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean check)
    {
      if (ApplicationStatus.getInstance().getProjectConfiguration().isScreenshotMode()) {
        return;
      }
      if (SharingFragment.this.twitterSwitch.isChecked())
      {
        SharingFragment.this.sharingOptions.twitterEnabled = true;
        if (!SharingFragment.this.twitterSessionManager.isLoggedIn()) {
          SharingFragment.this.twitterSessionManager.authorize(SharingFragment.this.getActivity());
        }
      }
      else
      {
        SharingFragment.this.sharingOptions.twitterEnabled = false;
      }
      SharingFragment.this.updateTwitterAccount();
    }
  };
  // Used for the user_friends and publish_actions requests; success continues the share through
  // performShare.
  private final FacebookLoginListener extendedPermissionListener = new FacebookLoginListener()
  {
    // Like facebookLoginListener on failure, but the re-login dialog is shown only when there is
    // also no valid session, and a cancel stops here without a retry.
    public void onLoginFailed(final boolean userCancelled, final Exception exception)
    {
      if (SharingFragment.this.getActivity() == null)
      {
        SettingsProvider.getSettings().autoShareFacebook.set(false);
        return;
      }
      SharingFragment.this.facebookSwitch.setChecked(false);
      SharingFragment.this.sharingOptions.facebookEnabled = false;
      SharingFragment.this.updateFacebookAccount();
      SharingFragment.this.getActivity().invalidateOptionsMenu();
      if ((UserSettings2.getInstance().isFacebookLogin()) && (!SharingManager.getInstance(SharingFragment.this.getActivity()).hasValidSession(SharingFragment.this.getActivity())))
      {
        SharingFragment.this.showFacebookReloginDialog();
        return;
      }
      if (userCancelled) {
        return;
      }
      // A FacebookAuthorizationException whose message contains "ask for a basic_info" forces the
      // fallback to basic authorization even if read permissions seem present.
      boolean hasPermission = SharingManager.getInstance(SharingFragment.this.getActivity()).hasPermissions(FacebookApp.READ_PERMISSIONS);
      if ((exception instanceof FacebookAuthorizationException))
      {
        boolean hasMessage = exception.getMessage() != null;
        if (hasMessage && exception.getMessage().contains("ask for a basic_info")) {
          hasPermission = false;
        }
      }
      if (hasPermission)
      {
        // With read permissions in place, asks for publish_actions and comes back to this same
        // listener.
        SharingManager.getInstance(SharingFragment.this.getActivity()).requestExtendedPermission(SharingFragment.this.getActivity(), "publish_actions", false, SharingFragment.this.extendedPermissionListener);
        return;
      }
      // Without read permissions, starts over with basic authorization through
      // facebookLoginListener.
      SharingManager.getInstance(SharingFragment.this.getActivity()).authorize(SharingFragment.this.getActivity(), SharingFragment.this.facebookLoginListener);
    }
    
    // When attached, refreshes the account label and continues the share that was paused for the
    // permission request.
    public void onLoginSucceeded(String accessToken, long expires)
    {
      if (SharingFragment.this.getActivity() == null)
      {
        SettingsProvider.getSettings().autoShareFacebook.set(true);
        return;
      }
      SharingFragment.this.updateFacebookAccount();
      SharingFragment.this.performShare();
    }
  };
  
  // The bundle is expected to hold "sharingInfo" and "sharingOptions", and may hold
  // "hideBubbleOnboarding".
  public static SharingFragment newInstance(Bundle options)
  {
    SharingFragment fragment = new SharingFragment();
    fragment.setArguments(options);
    return fragment;
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Reports this screen's opening to BehaviourReporter with the host activity.
    BehaviourReporter.report(17196647425L, getActivity());
    // Keeps the keyboard closed when the screen opens.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
  }
  
  // Order matters: views are bound and listeners attached first, then data is loaded, because
  // setupShareApps reads sharingOptions.imageShare and every later switch change fires a listener
  // that writes into sharingOptions.
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(AppResources.LayoutIds.fragment_sharing, container, false);
    bindViews(this.rootView);
    // Saved state wins over the arguments; both are keyed by "sharingOptions", and
    // onSaveInstanceState writes the same keys.
    if ((savedInstanceState != null) && (savedInstanceState.containsKey("sharingOptions")))
    {
      this.sharingInfo = ((SharingData)savedInstanceState.getSerializable("sharingInfo"));
      this.sharingOptions = ((SharingOptions)savedInstanceState.getSerializable("sharingOptions"));
    }
    else if ((getArguments() != null) && (getArguments().containsKey("sharingOptions")))
    {
      this.sharingInfo = ((SharingData)getArguments().getSerializable("sharingInfo"));
      this.sharingOptions = ((SharingOptions)getArguments().getSerializable("sharingOptions"));
    }
    if (getArguments() != null) {
      this.hideBubbleOnboarding = getArguments().getBoolean("hideBubbleOnboarding", true);
    }
    setupShareApps();
    AppPreferences settings = SettingsProvider.getSettings();
    // The switch is restored only when the saved preference is on and a valid Facebook session
    // exists.
    if ((settings.autoShareFacebook.get().booleanValue()) && (SharingManager.getInstance(getActivity()).hasValidSession(getActivity()))) {
      this.facebookSwitch.setChecked(true);
    }
    // Called directly because setChecked fires the listener only when the state changes, so an
    // unchanged switch still gets synced and its label updated.
    this.facebookCheckListener.onCheckedChanged(this.facebookSwitch, this.facebookSwitch.isChecked());
    // Restored only when the preference is on and Twitter is logged in, so the listener it fires
    // never starts authorization.
    if ((settings.autoShareTwitter.get().booleanValue()) && (this.twitterSessionManager.isLoggedIn())) {
      this.twitterSwitch.setChecked(true);
    }
    // Screenshot mode forces both switches on; the listeners return early in this mode, so the
    // lines below copy the state into sharingOptions.
    if (ApplicationStatus.getInstance().getProjectConfiguration().isScreenshotMode())
    {
      this.facebookSwitch.setChecked(true);
      this.twitterSwitch.setChecked(true);
    }
    // Copies the final switch states into the options, whichever listeners ran above.
    this.sharingOptions.facebookEnabled = this.facebookSwitch.isChecked();
    this.sharingOptions.twitterEnabled = this.twitterSwitch.isChecked();
    updateFacebookAccount();
    updateTwitterAccount();
    getActivity().invalidateOptionsMenu();
    if (this.hideBubbleOnboarding)
    {
      // Runs once after the first layout, when the switch positions are measured, and removes
      // itself before doing anything else.
      this.facebookSwitch.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
      {
        public void onGlobalLayout()
        {
          if (SharingFragment.this.facebookSwitch.getViewTreeObserver().isAlive()) {
            SharingFragment.this.facebookSwitch.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          }
          // The layout pass can come after the activity has gone away or started finishing.
          if ((SharingFragment.this.getActivity() == null) || (SharingFragment.this.getActivity().isFinishing())) {
            return;
          }
          BehaviourReporter.report(1025L, SharingFragment.this.getDradatroBaseActivity(), new ShareSuccessCondition(SharingFragment.this.getActivity().getWindow(), SharingFragment.this.facebookSwitch, SharingFragment.this.getActivity(), SharingFragment.this.facebookSwitch, SharingFragment.this.twitterSwitch));
        }
      });
    }
    return this.rootView;
  }
  
  // Registering first means sticky results already posted are delivered right away, then a new
  // service request starts.
  public void onStart()
  {
    super.onStart();
    EventBus.getDefault().register(this);
    startSharingService();
  }
  
  // Image shares go to the Facebook app by package name, so without it installed the switch is
  // turned off and locked and a hint replaces the account name; otherwise the switch is enabled
  // again.
  public void onResume()
  {
    super.onResume();
    boolean fbInstalled = PackageUtil.isPackageInstalled(getActivity(), "com.facebook.katana");
    if ((this.sharingOptions.imageShare) && (!fbInstalled))
    {
      this.facebookSwitch.setChecked(false);
      this.facebookSwitch.setEnabled(false);
      this.facebookAccountName.setVisibility(View.VISIBLE);
      this.facebookAccountName.setText(AppResources.StringRes2.share_facebook_app_not_installed_hint);
      return;
    }
    this.facebookSwitch.setEnabled(true);
  }
  
  // Saves both switch states, which onCreateView reads back the next time the view is built.
  public void onPause()
  {
    super.onPause();
    AppPreferences settings = SettingsProvider.getSettings();
    settings.autoShareTwitter.set(this.twitterSwitch.isChecked());
    settings.autoShareFacebook.set(this.facebookSwitch.isChecked());
  }
  
  // Stops Twitter session tracking and EventBus delivery while the fragment is not visible.
  public void onStop()
  {
    super.onStop();
    this.twitterSessionManager.unregister();
    EventBus.getDefault().unregister(this);
  }
  
  // Removes the references to this fragment and its host that the TwitterManager and the listener
  // field held.
  public void onDetach()
  {
    super.onDetach();
    this.twitterSessionManager.setCallback(null);
    this.shareTargetListener = null;
  }
  
  // The activity is chosen as ShareTargetListener before the parent fragment; if neither
  // implements it the field is left as it is.
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    this.twitterSessionManager = TwitterManager.getInstance(activity);
    this.twitterSessionManager.setCallback(this.twitterSessionCallback);
    if ((activity instanceof ShareTargetListener))
    {
      setShareTargetListener((ShareTargetListener)activity);
      return;
    }
    if ((getParentFragment() instanceof ShareTargetListener))
    {
      setShareTargetListener((ShareTargetListener)getParentFragment());
      return;
    }
  }
  
  // Goes on only if at least one switch is checked; otherwise a short toast says no account is
  // selected.
  public void share()
  {
    boolean shouldShare = (this.twitterSwitch.isChecked()) || (this.facebookSwitch.isChecked());
    if (shouldShare)
    {
      shareWithPermissions();
      return;
    }
    Toast.makeText(getActivity(), getActivity().getString(AppResources.StringRes2.sharing_no_account_selected), Toast.LENGTH_SHORT).show();
  }
  
  @Subscribe(threadMode=ThreadMode.MAIN, sticky=true)
  public void onEventMainThread(ShareErrorEvent event)
  {
    this.loadingContainer.setVisibility(View.INVISIBLE);
    Exception shareException = event.getException();
    if (((shareException instanceof SocketException)) && (shareException.getMessage().equalsIgnoreCase("no connection"))) {
      Toast.makeText(getActivity(), AppResources.StringRes2.no_network, Toast.LENGTH_LONG).show();
    }
  }
  
  @Subscribe(threadMode=ThreadMode.MAIN, sticky=true)
  public void onEventMainThread(ShareResponseEvent event)
  {
    if (this.pendingIntent != null)
    {
      this.sharingResponse = event.getResponse();
      this.loadingContainer.setVisibility(View.INVISIBLE);
      SocialMediaPostResponse gplusResponse = event.getResponse().getGplus();
      final String link = gplusResponse.getUrl();
      String text;
      if (TextUtils.isEmpty(link)) {
        text = ShareIntents.formatDisplayName(gplusResponse.getMessage(), this.sharingInfo.shouldFormatName());
      } else {
        text = ShareIntents.formatDisplayName(gplusResponse.getMessage(), this.sharingInfo.shouldFormatName()) + " \r\n\r\n" + link;
      }
      this.pendingIntent.putExtra("com.google.android.apps.plus.CONTENT_URL", link);
      this.pendingIntent.putExtra("android.intent.extra.TEXT", text);
      startActivity(this.pendingIntent);
      this.pendingIntent = null;
    }
    else if ((this.sharingOptions != null) && (this.sharingOptions.showPreview))
    {
      this.sharingOptions.selectedTarget = event.getTarget();
    }
    // The course link is refreshed on every response, whichever branch ran above.
    extractCourseLink(event.getResponse());
    // Resumes a Facebook share that shareToFacebook paused because courseLink was still null.
    if (this.awaitingShareData)
    {
      this.awaitingShareData = false;
      this.loadingContainer.setVisibility(View.INVISIBLE);
      shareToFacebook();
    }
  }
  
  @Subscribe(threadMode=ThreadMode.MAIN, sticky=true)
  public void onEventMainThread(ShareFinishedEvent event)
  {
    EventBus.getDefault().removeStickyEvent(event);
    if (event.listener != null) {
      event.listener.onSharingFinished(this.sharingInfo);
    }
    if (event.flag)
    {
      String message = event.message;
    }
    startSharingService();
  }
  
  // The same keys are read back in onCreateView; each field is written only when non-null.
  public void onSaveInstanceState(Bundle outState)
  {
    if (this.sharingOptions != null) {
      outState.putSerializable("sharingOptions", this.sharingOptions);
    }
    if (this.sharingInfo != null) {
      outState.putSerializable("sharingInfo", this.sharingInfo);
    }
    if (this.sharingResponse != null) {
      outState.putSerializable("sharingResponse", this.sharingResponse);
    }
  }
  
  // Without a network it toasts and returns. Otherwise it builds the intent, shows the loading
  // view and keeps the intent until the ShareResponseEvent handler fills and starts it; a new
  // service request starts only when sharingInfo is incomplete.
  public void startSharing(ShareTarget target)
  {
    if (!NetworkUtil2.isNetworkAvailable(getActivity()))
    {
      Toast.makeText(getActivity(), AppResources.StringRes2.no_network, Toast.LENGTH_SHORT).show();
      return;
    }
    Intent intent = ShareIntents.createShareIntent(getActivity(), target, this.sharingInfo, this.sharingOptions);
    this.loadingContainer.setVisibility(View.VISIBLE);
    this.pendingIntent = intent;
    if (!this.sharingInfo.isComplete()) {
      startSharingService();
    }
  }
  
  // Called by FacebookApp after the native link share succeeds.
  public void onSuccess(FacebookApp.ShareResult result)
  {
    finishSharing();
  }
  
  // A message equal to "Sharing aborted" is passed over without a toast; any other error shows the
  // Facebook share-failed toast.
  public void onError(Exception exception)
  {
    String errorMsg;
    if (!exception.getMessage().equals("Sharing aborted"))
    {
      errorMsg = getString(AppResources.StringRes2.sharing_failed_for_provider, new Object[] { getString(AppResources.StringRes2.facebook) });
      Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
    }
  }
  
  // Prefers the post's course value and falls back to its link; courseLink keeps its old value
  // when the response has no Facebook post.
  private void extractCourseLink(CombinedSocialMediaPostResponse response)
  {
    if ((response.getFacebook() != null) && (response.getFacebook().getPost() != null))
    {
      this.courseLink = response.getFacebook().getPost().getCourse();
      if (this.courseLink == null) {
        this.courseLink = response.getFacebook().getPost().getLink();
      }
    }
  }
  
  public void setShareTargetListener(ShareTargetListener listener)
  {
    this.shareTargetListener = listener;
  }
  
  // The user_friends request is made at most once: the preference is cleared right after asking,
  // whatever the outcome, and the permission listener then continues the share. The behaviour
  // report is sent in both branches.
  protected void shareWithPermissions()
  {
    boolean askForFriendsPermission = SettingsProvider.getSettings().showFriendsPermissionRequest.get().booleanValue();
    if ((this.facebookSwitch.isChecked()) && (askForFriendsPermission) && (!SharingManager.getInstance(getActivity()).hasPermission("user_friends")))
    {
      SharingManager.getInstance(getActivity()).requestExtendedPermission(getActivity(), "user_friends", true, this.extendedPermissionListener);
      SettingsProvider.getSettings().showFriendsPermissionRequest.set(false);
    }
    // Without that request sharing goes on right away; otherwise the permission listener continues it.
    else
    {
      performShare();
    }
    BehaviourReporter.report(1027L, getActivity());
  }
  
  // Listeners are attached here, so each setChecked call made later fires them.
  private void bindViews(View view)
  {
    this.imageDivider = view.findViewById(AppResources.ViewIds.fragment_sharing_image_divider);
    this.appsContainer = ((ShareAppsLayout)view.findViewById(AppResources.ViewIds.fragment_sharing_apps_container));
    this.twitterSwitch = ((SwitchCompat)view.findViewById(AppResources.ViewIds.fragment_sharing_switch_twitter));
    this.facebookSwitch = ((SwitchCompat)view.findViewById(AppResources.ViewIds.fragment_sharing_switch_facebook));
    this.loadingContainer = view.findViewById(AppResources.ViewIds.fragment_sharing_loading_container);
    this.facebookAccountName = ((TextView)view.findViewById(AppResources.ViewIds.fragment_sharing_facebook_account_name));
    this.twitterAccountName = ((TextView)view.findViewById(AppResources.ViewIds.fragment_sharing_twitter_account_name));
    this.facebookSwitch.setOnCheckedChangeListener(this.facebookCheckListener);
    this.twitterSwitch.setOnCheckedChangeListener(this.twitterCheckListener);
  }
  
  // Fetches the profile asynchronously and shows "First Last" when it arrives; on error, or with
  // Facebook off, the label is hidden.
  private void updateFacebookAccount()
  {
    if (this.sharingOptions.facebookEnabled) {
      SharingManager.getInstance(getActivity()).requestMe(new FacebookApp.MeResponseListener()
      {
        public void onSuccess(FacebookMeResponse response)
        {
          SharingFragment.this.facebookAccountName.setVisibility(View.VISIBLE);
          // The name is written only while the switch is enabled, so the hint set in onResume for
          // a missing app stays.
          if (SharingFragment.this.facebookSwitch.isEnabled()) {
            SharingFragment.this.facebookAccountName.setText(String.format("%s %s", response.getFirstName(), response.getLastName()));
          }
        }
        
        public void onError(int errorCode)
        {
          SharingFragment.this.facebookAccountName.setVisibility(View.GONE);
        }
      });
    } else {
      this.facebookAccountName.setVisibility(View.GONE);
    }
  }
  
  // Shows the label only when Twitter is enabled and logged in; for username "abc" it reads
  // "@abc".
  private void updateTwitterAccount()
  {
    if ((this.sharingOptions.twitterEnabled) && (this.twitterSessionManager.isLoggedIn()))
    {
      this.twitterAccountName.setVisibility(View.VISIBLE);
      this.twitterAccountName.setText("@" + this.twitterSessionManager.getUsername());
      return;
    }
    this.twitterAccountName.setVisibility(View.GONE);
  }
  
  // Apps are listed for "image/png" when sharing an image and "text/plain" otherwise, so only apps
  // taking that content appear.
  private void setupShareApps()
  {
    String mimetype;
    if (this.sharingOptions.imageShare) {
      mimetype = "image/png";
    } else {
      mimetype = "text/plain";
    }
    this.appsContainer.populateShareApps(mimetype, new View.OnClickListener()
    {
      // Each item's tag carries its ShareTarget; a SharingActivity host also closes its share
      // layout after the click.
      public void onClick(View view) {
        ShareTarget target = (ShareTarget)view.getTag();
        if (SharingFragment.this.shareTargetListener != null) {
          SharingFragment.this.shareTargetListener.onShareTargetSelected(target);
        } else {
          SharingFragment.this.startSharing(target);
        }
        if ((SharingFragment.this.getActivity() instanceof SharingActivity)) {
          ((SharingActivity)SharingFragment.this.getActivity()).closeShareLayout();
        }
      }
    });
  }
  
  // Asks SharingService for post data with task 0, sending the current data and options; the
  // answer arrives as a ShareResponseEvent.
  private void startSharingService()
  {
    Intent intent = new Intent(getActivity(), SharingService.class);
    intent.putExtra("intent_extra_sharing_data", this.sharingInfo);
    intent.putExtra("intent_extra_sharing_options", this.sharingOptions);
    intent.putExtra("intent_extra_task", 0);
    getActivity().startService(intent);
  }
  
  // Tracking and the started flags need a content id. Twitter goes to the service with task 2 and
  // the last response, and runs in the background. Without Facebook the flow finishes now; with
  // it, shareToFacebook finishes for image shares and onSuccess finishes for link shares.
  private void performShare()
  {
    if (this.sharingInfo.getContentId() != null)
    {
      if (this.sharingOptions.facebookEnabled)
      {
        TrackingReporterProvider.getTrackingReporter2().trackEvent(getActivity(), "social_sharing", "facebook", "share." + this.sharingInfo.getContentId(), null);
        this.facebookShareStarted = true;
      }
      if (this.sharingOptions.twitterEnabled)
      {
        this.twitterShareStarted = true;
        TrackingReporterProvider.getTrackingReporter2().trackEvent(getActivity(), "social_sharing", "twitter", "share." + this.sharingInfo.getContentId(), null);
      }
    }
    if (this.sharingOptions.twitterEnabled)
    {
      Intent intent = new Intent(getActivity(), SharingService.class);
      intent.putExtra("intent_extra_sharing_options", this.sharingOptions);
      intent.putExtra("intent_extra_sharing_data", this.sharingInfo);
      intent.putExtra("intent_extra_task", 2);
      if (this.sharingResponse != null) {
        intent.putExtra("intent_extra_combined_social_media_response", this.sharingResponse);
      }
      Toast.makeText(getActivity(), AppResources.StringRes2.sharing_started_in_background, Toast.LENGTH_SHORT).show();
      getActivity().startService(intent);
    }
    if (!this.sharingOptions.facebookEnabled)
    {
      finishSharing();
      return;
    }
    shareToFacebook();
  }
  
  // Three cases: image shares go to the Facebook app, a known courseLink goes to the native share
  // dialog, and otherwise the link is fetched first.
  private void shareToFacebook()
  {
    if (!NetworkUtil2.isNetworkAvailable(getActivity()))
    {
      Toast.makeText(getActivity(), AppResources.StringRes2.no_network, Toast.LENGTH_SHORT).show();
      return;
    }
    if (this.sharingOptions.imageShare)
    {
      // Finishes right after starting the Facebook app, without waiting for the result.
      shareImageToFacebook(this.sharingOptions.imageUrl);
      finishSharing();
    }
    else if (this.courseLink != null)
    {
      // When the SDK cannot show a link share dialog, only a failure toast is shown.
      if (com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class)) {
        shareLinkNatively();
      } else {
        Toast.makeText(getActivity(), getString(AppResources.StringRes2.sharing_failed_for_provider, new Object[] { getString(AppResources.StringRes2.facebook) }), Toast.LENGTH_SHORT).show();
      }
    }
    else
    {
      // the link is not known yet; sharing continues once the service delivers the response
      this.awaitingShareData = true;
      this.loadingContainer.setVisibility(View.VISIBLE);
      startSharingService();
    }
  }
  
  // getLinkShareUrl runs on a new thread, and the result is passed back to the UI thread for view
  // and dialog work; the dialog is opened with courseLink.
  private void shareLinkNatively()
  {
    this.loadingContainer.setVisibility(View.VISIBLE);
    new Thread()
    {
      public void run()
      {
        ApplicationStatus.getInstance().getProjectConfiguration().getLinkShareUrl(new SharingService.ShareCallback()
        {
          public void onResult(String courseShareUrl)
          {
            Activity activity = SharingFragment.this.getActivity();
            if (activity == null) {
              return;
            }
            activity.runOnUiThread(new Runnable()
            {
              public void run()
              {
                // Checked again because the fragment can detach between posting and running.
                if (SharingFragment.this.getActivity() == null) {
                  return;
                }
                SharingFragment.this.loadingContainer.setVisibility(View.INVISIBLE);
                SharingManager.getInstance(SharingFragment.this.getActivity()).openNativeUrlSharing(SharingFragment.this.getActivity(), SharingFragment.this.courseLink, SharingFragment.this);
              }
            });
          }
        }, SharingFragment.this.sharingOptions.imageUrl, SharingFragment.this.sharingOptions.shareType);
      }
    }.start();
  }
  
  // Targets the Facebook app by package with the image as a stream extra and grants it read access
  // to the URI.
  private void shareImageToFacebook(String imageUrl)
  {
    String fbPackageId = "com.facebook.katana";
    Intent fbIntent = new Intent();
    fbIntent.setAction("android.intent.action.SEND");
    fbIntent.setPackage(fbPackageId);
    // Adds an updatedAt query parameter with the current time in milliseconds, so each share uses
    // a distinct URI, e.g. ".../a.png" becomes ".../a.png?updatedAt=<millis>".
    imageUrl = Uri.parse(imageUrl).buildUpon().appendQueryParameter("updatedAt", String.valueOf(System.currentTimeMillis())).build().toString();
    Uri imageUri = Uri.parse(imageUrl);
    fbIntent.setType("image/png");
    fbIntent.putExtra("android.intent.extra.STREAM", imageUri);
    fbIntent.setFlags(fbIntent.getFlags() | 1);
    getActivity().grantUriPermission(fbPackageId, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
    // The Facebook app opens in its own task.
    fbIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(fbIntent);
  }
  
  // The parent fragment is tried before the activity as SharingFinishedListener; if neither
  // implements it, the activity is finished.
  private void finishSharing()
  {
    if ((getParentFragment() instanceof SharingFinishedListener))
    {
      ((SharingFinishedListener)getParentFragment()).onSharingFinished();
      return;
    }
    if ((getActivity() instanceof SharingFinishedListener))
    {
      ((SharingFinishedListener)getActivity()).onSharingFinished();
      return;
    }
    getActivity().finish();
  }
  
  // The dialog is built on the UI thread and only while the fragment is added; it reuses
  // facebookLoginListener, so a new login goes through the same handling. Exceptions are logged.
  private void showFacebookReloginDialog()
  {
    try
    {
      getActivity().runOnUiThread(new Runnable()
      {
        public void run()
        {
          if ((!SharingFragment.this.isAdded()) || (SharingFragment.this.getActivity() == null)) {
            return;
          }
          UserSettings2 userSettings = UserSettings2.getInstance();
          DialogUtil.showDialog(SharingFragment.this.getActivity(), DialogUtil.createFacebookLoginDialog(SharingFragment.this.getActivity(), SharingFragment.this.getString(AppResources.StringRes2.facebook_relogin_message), AppResources.StringRes2.facebook_login_expired, SharingFragment.this.facebookLoginListener, userSettings.isLoggedIn()));
        }
      });
      return;
    }
    catch (Exception inner)
    {
      LegacyLogger.error("SharingFragment", inner.getMessage(), inner);
    }
  }
  
  // Copies the switch into facebookEnabled and starts authorization when it is turned on without a
  // valid session.
  private void syncFacebookSwitch()
  {
    if (this.facebookSwitch.isChecked())
    {
      this.sharingOptions.facebookEnabled = true;
      if (!SharingManager.getInstance(getActivity()).hasValidSession()) {
        SharingManager.getInstance(getActivity()).authorize(getActivity(), this.facebookLoginListener);
      }
    }
    else
    {
      this.sharingOptions.facebookEnabled = false;
    }
  }
  
  // Lets a parent fragment or activity take over when sharing completes, in place of the activity
  // finishing.
  public static abstract interface SharingFinishedListener
  {
    public abstract void onSharingFinished();
  }
  
  // Lets the host handle an app chosen from the list in place of startSharing.
  public static abstract interface ShareTargetListener
  {
    public abstract void onShareTargetSelected(ShareTarget shareTarget);
  }
}
