/*
 * Wraps the Facebook Android SDK for login, permission requests, share dialogs and Graph API calls
 * about the current user. The constructor sets the app id and initializes the SDK. It also creates
 * one CallbackManager, and every login and share dialog registers its callback on it. Those
 * callbacks only run when the hosting activity forwards its onActivityResult here, directly or
 * through handleActivityResult. Session state is not stored in this class; each check reads the
 * SDK's current AccessToken, which login fills and logout clears. The static helpers work through
 * the FacebookApp returned by SharingManager.getInstance, and Graph requests run asynchronously
 * and report to the listener interfaces declared at the top.
 */
package com.dradatro.android.common.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.dradatro.android.common.sharing.facebook.FacebookSettings;
import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.interfaces.FacebookAppInterface;
import com.dradatro.android.interfaces.FacebookFriends;
import com.dradatro.android.interfaces.FacebookLoginListener;
import com.dradatro.android.interfaces.FacebookMeResponse;
import com.dradatro.android.webservice.WebserviceHelper;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostActivityRequest;
import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;

public class FacebookApp {

	/**
	 * listener for the results of requestMe()
	 */
	public static interface MeResponseListener {
		public void onSuccess(FacebookMeResponse response);
		/**
		 * Receives the Graph error code, or -1 when there is no token or the response body could
		 * not be parsed.
		 */
		public void onError(int errorCode);
	}
	
	/**
	 * Used by requestMyFriends: onError gets STATUS_NOT_LOGGED_IN, STATUS_INTERNAL_ERROR when
	 * parsing fails, or the Graph error code.
	 */
	public static interface MyFriendsResponseListener{
		public void onSuccess(FacebookFriends facebookFriends);
		public void onError(int errorCode);
	}
	
	/**
	 * Used by sendAppRequest: onError gets a plain Exception when there is no valid session, or a
	 * FacebookException holding the Graph error message.
	 */
	public static interface AppRequestListener{
		void onSuccess();
		void onError(Exception e);
	}
	
	/**
	 * Carries the post id taken from Sharer.Result and handed to SharingCallback.onSuccess.
	 */
	public static class ShareResult {
		public final String id;

		public ShareResult(String id) {
			this.id = id;
		}
	}
	
	/**
	 * A cancelled share dialog also arrives at onError, as an Exception with the message "Sharing
	 * aborted", so cancel and failure share one method.
	 */
	public interface SharingCallback {
		void onSuccess(ShareResult shareResult);
		void onError(Exception e);
	}

	/**
	 * onError's reason is null for the local codes STATUS_NOT_LOGGED_IN and STATUS_INTERNAL_ERROR,
	 * and holds the Graph error message otherwise.
	 */
	public static interface UserFriendsListener {
		void onSuccess(List<String> userIds);

		void onError(int errorCode, String reason);
	}
	
	public static final String PERMISSION_PUBLISH_ACTIONS = "publish_actions";
	
	public static final String PERMISSION_USER_FRIENDS = "user_friends";

	/**
	 * Local status codes handed to onError callbacks in place of a Graph error code.
	 */
	public static final int STATUS_ABORTED = 1000;
	public static final int STATUS_NOT_LOGGED_IN = 1001;
	public static final int STATUS_INTERNAL_ERROR = 1002;
	
	/**
	 * Every Graph path below starts with the same version prefix, so all requests built here
	 * target one API version.
	 */
	private static final String 
		FACEBOOK_GRAPH_API_VERSION = "v2.8",
		PATH_ME = FACEBOOK_GRAPH_API_VERSION + "/me",
		PATH_MY_FRIENDS = FACEBOOK_GRAPH_API_VERSION + "/me/friends",
		
		TAG = "FacebookHelper";

	/**
	 * Requested by authorize at every fresh login; hasPermissions can check the whole list at
	 * once.
	 */
	public static final List<String> READ_PERMISSIONS = Arrays.asList("public_profile", "email", "user_birthday", "user_friends");

	public static final List<String> WRITE_PERMISSIONS = Arrays.asList(PERMISSION_PUBLISH_ACTIONS);

	private final FacebookAppInterface facebookAppInterface;

	/**
	 * The single callback manager shared by login and share callbacks; onActivityResult feeds
	 * activity results into it.
	 */
	private final CallbackManager callbackManager;
	
    /**
     * Sets the app id, initializes the SDK with the application, starts event logging and only
     * then creates the callback manager used by every later call.
     */
    public FacebookApp(Application application, FacebookSettings settings) {
    	this.facebookAppInterface = settings.getFacebookAppInterface();

		String appId = settings.getAppId();
		FacebookSdk.setApplicationId(appId);
		FacebookSdk.sdkInitialize(application);

		//initialize app events, the application is needed
		String eventsAppId = settings.getEventLoggingAppId();
		// A null or empty event-logging id falls back to the main app id.
		if (TextUtils.isEmpty(eventsAppId)) {
			eventsAppId = settings.getAppId();
		}
		// Skips event activation when the build fingerprint is "robolectric", the value seen under
		// Robolectric tests.
		if (!"robolectric".equals(android.os.Build.FINGERPRINT)) {
			com.facebook.appevents.AppEventsLogger.activateApp(application, eventsAppId);
		}

		callbackManager = CallbackManager.Factory.create();
    }

	/**
	 * Shows a link share dialog for urlToShare; when the dialog cannot show link content, nothing
	 * is shown and sharingCallback is never called.
	 */
	public void openNativeUrlSharing(Activity activity, String urlToShare, final SharingCallback sharingCallback) {
		final ShareDialog dialog = new ShareDialog(activity);
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			// Allows one fallback to web mode; it is held in an AtomicBoolean so the anonymous
			// callback can change the value behind a captured final reference.
			final AtomicBoolean tryWorkaroundOnError = new AtomicBoolean(true);
			final ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(urlToShare)).build();
			dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

				@Override
				public void onCancel() {
					sharingCallback.onError(new Exception("Sharing aborted"));
				}

				@Override
				public void onError(FacebookException facebookException) {

					//on a "null" error message, retry once with the web dialog
					if (facebookException != null && facebookException.getMessage() != null) {
						// An error whose message is "null" or matches the "Invalid long" text
						// re-shows the same content in WEB mode. The flag is cleared first, so the
						// first such error re-shows the dialog and a second one reaches
						// sharingCallback.onError.
						if ((facebookException.getMessage().equals("null") || facebookException.getMessage().equalsIgnoreCase("Invalid long: \"null\"")) && tryWorkaroundOnError.get()) {
							tryWorkaroundOnError.set(false);
							dialog.show(shareLinkContent, ShareDialog.Mode.WEB);
							return;
						}
					}

					sharingCallback.onError(facebookException);
				}

				@Override
				public void onSuccess(Sharer.Result appCallResult) {
					sharingCallback.onSuccess(new ShareResult(appCallResult.getPostId()));
				}
			});

			// The callback is registered before show, so the result routed through callbackManager
			// finds it.
			dialog.show(shareLinkContent);
		}
	}

	/**
	 * Unlike link sharing, this shows the photo dialog without a canShow check and has no web
	 * fallback.
	 */
	public void openNativePictureSharing(Activity activity, Bitmap img, final SharingCallback sharingCallback) {
		final ShareDialog dialog = new ShareDialog(activity);

		SharePhoto photo = new SharePhoto.Builder().setBitmap(img).build();

		SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
		dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

			@Override
			public void onCancel() {
				sharingCallback.onError(new Exception("Sharing aborted"));
			}

			@Override
			public void onError(FacebookException facebookException) {
				sharingCallback.onError(facebookException);
			}

			@Override
			public void onSuccess(Sharer.Result appCallResult) {
				sharingCallback.onSuccess(new ShareResult(appCallResult.getPostId()));
			}
		});

		dialog.show(content);
	}
	
    /**
     * True when the package manager finds packagename; any lookup failure counts as not installed.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
    	return getPackageInfo(context, packagename) != null;
    }
    
    /**
     * Returns null instead of throwing when the package is missing, because every exception from
     * the lookup is caught.
     */
    public static android.content.pm.PackageInfo getPackageInfo(Context context, String packagename) {
    	android.content.pm.PackageManager pm = context.getPackageManager();
    	android.content.pm.PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(packagename, android.content.pm.PackageManager.GET_META_DATA);
	    	
		} catch (Exception e) {
			packageInfo = null;
		}
		return packageInfo;
    }
    
	/**
	 * Clears the SDK's current login, after which hasValidSession is false and getToken returns
	 * null.
	 */
	public void logout() {
		LoginManager.getInstance().logOut();
	}

	/**
	 * Starts a fresh login. The current session is dropped first, then READ_PERMISSIONS are
	 * requested, and the result arrives through onActivityResult.
	 */
	public void authorize(final Activity activity, final FacebookLoginListener listener) {
		logout();
		
		FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				AccessToken accessToken = result.getAccessToken();
				// facebookAppInterface is told before the caller's listener, so app-side token
				// state is already updated when the listener runs.
				onLoginSuccess(accessToken);
				listener.onLoginSucceeded(accessToken.getToken(), accessToken.getExpires().getTime());
			}

			@Override
			public void onCancel() {
				listener.onLoginFailed(true, null);
			}

			@Override
			public void onError(FacebookException error) {
				// Only errors are reported to facebookAppInterface; cancels go straight to the
				// listener with isCanceledByUser true.
				facebookAppInterface.reportFacebookAppRequestPermissionExceiption(error);
				listener.onLoginFailed(false, error);
			}
		};

		// Registered before the login call so the result routed through callbackManager reaches
		// this callback.
		LoginManager.getInstance().registerCallback(callbackManager, callback);
		LoginManager.getInstance().logInWithReadPermissions(activity, READ_PERMISSIONS);

		// Runs as soon as the login is launched, not when it succeeds, so it also happens when the
		// user later cancels.
		facebookAppInterface.enableAutoSharing();
	}

	/**
	 * Passes the token string and its expiry in epoch milliseconds to facebookAppInterface.
	 */
	private void onLoginSuccess(AccessToken accessToken) {
		facebookAppInterface.onLoginSuceeded(accessToken.getToken(), accessToken.getExpires().getTime());
	}
	
	/**
	 * Delegates with write set to false.
	 */
	public void requestExtendedPermission(final Activity activity, String permission, final FacebookLoginListener listener){
		requestExtendedPermission(activity, permission, false, listener);
	}
	
	/**
	 * Unlike authorize, this keeps the current session and asks for the single given permission;
	 * success and failure are handled as in authorize.
	 */
	public void requestExtendedPermission(final Activity activity, String permission, boolean write, final FacebookLoginListener listener){
		
		FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				AccessToken accessToken = result.getAccessToken();
				onLoginSuccess(accessToken);

				listener.onLoginSucceeded(accessToken.getToken(), accessToken.getExpires().getTime());
			}

			@Override
			public void onCancel() {
				listener.onLoginFailed(true, null);

			}

			@Override
			public void onError(FacebookException error) {
				facebookAppInterface.reportFacebookAppRequestPermissionExceiption(error);
				listener.onLoginFailed(false, error);
			}
		};

		LoginManager.getInstance().registerCallback(callbackManager, callback);

		if (write){
			LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(permission));
		}else{
			LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList(permission));
		}
	}
	
    /**
     * False without a valid session; otherwise checks the permission set granted to the current
     * token.
     */
    public boolean hasPermission(String permission) {
        if (!hasValidSession())
        	return false;
        
    	return AccessToken.getCurrentAccessToken().getPermissions().contains(permission);
    }
    
    /**
     * With a valid session, an empty list gives true, because isSubsetOf finds nothing missing.
     */
    public boolean hasPermissions(List<String> permissions) {
        if (!hasValidSession())
        	return false;
        
    	return isSubsetOf(permissions, AccessToken.getCurrentAccessToken().getPermissions());
    }
    
	@Deprecated
    public boolean hasValidSession(Context context) {
        return hasValidSession();
    }
    
    /**
     * A token that exists but has expired counts as no session.
     */
    public boolean hasValidSession() {
        return AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired();
    }
    
    public String getToken() {
    	AccessToken accessToken = AccessToken.getCurrentAccessToken();
    	return accessToken != null ? accessToken.getToken() : null;
    }
    
    /**
     * Epoch milliseconds, or -1 when there is no token.
     */
    public long getTokenExpiration() {
    	AccessToken accessToken = AccessToken.getCurrentAccessToken();
    	return accessToken != null ? accessToken.getExpires().getTime() : -1;
    }
    
    /** The current Facebook access token, or null. */
    public static String getAccessToken() {
    	AccessToken accessToken = AccessToken.getCurrentAccessToken();
    	return accessToken != null ? accessToken.getToken() : null;
    }

    /** Expiry of the current access token in epoch milliseconds, -1 without one. */
    public static long getAccessTokenExpirationTime() {
    	AccessToken accessToken = AccessToken.getCurrentAccessToken();
    	return accessToken != null ? accessToken.getExpires().getTime() : -1;
    }

    /**
     * Delegates to the FacebookApp returned by SharingManager, so callers need no instance of
     * their own.
     */
    public static boolean isLoggedIn(Context context) {
    	return SharingManager.getInstance(context).hasValidSession();
    }

    /**
     * Adapts the caller's listener type to the FacebookLoginListener that authorize expects,
     * passing both outcomes through unchanged.
     */
    public static void login(Activity activity, final com.dradatro.android.common.facebook.FacebookLoginListener listener) {
    	SharingManager.getInstance(activity).authorize(activity, new FacebookLoginListener() {
    		@Override
    		public void onLoginSucceeded(String accessToken, long tokenExpiration) {
    			listener.onLoginSucceeded(accessToken, tokenExpiration);
    		}

    		@Override
    		public void onLoginFailed(boolean isCanceledByUser, Exception e) {
    			listener.onLoginFailed(isCanceledByUser, e);
    		}
    	});
    }

    /** Makes sure the app's Facebook client (and the SDK) is set up for the screen. */
    public static void initSession(Activity activity) {
    	SharingManager.getInstance(activity);
    }

    /** True when a valid Facebook session is open. */
    public static boolean ensureOpenSession(Activity activity) {
    	return SharingManager.getInstance(activity).hasValidSession();
    }

    /** Asks for one more (publish) permission; the listener hears of the outcome. */
    public static void requestPermission(Activity activity, String permission, final com.dradatro.android.common.facebook.FacebookLoginListener listener) {
    	// Goes through the three-argument overload, so write is false.
    	SharingManager.getInstance(activity).requestExtendedPermission(activity, permission, new FacebookLoginListener() {
    		@Override
    		public void onLoginSucceeded(String accessToken, long tokenExpiration) {
    			listener.onLoginSucceeded(accessToken, tokenExpiration);
    		}

    		@Override
    		public void onLoginFailed(boolean isCanceledByUser, Exception e) {
    			listener.onLoginFailed(isCanceledByUser, e);
    		}
    	});
    }

    /** Fetches the user's friends with the given Graph parameters (e.g. "fields"). */
    public static void requestMyFriends(Activity activity, Bundle params, final MyFriendsResponseListener listener) {
    	// Kept in a final local so the callback can reach its facebookAppInterface to parse the
    	// raw response.
    	final FacebookApp app = SharingManager.getInstance(activity);
    	if (!app.hasValidSession()) {
    		listener.onError(STATUS_NOT_LOGGED_IN);
    		return;
    	}
    	// params are sent as given. A Graph error is reported by its code before any parsing is
    	// tried.
    	new GraphRequest(AccessToken.getCurrentAccessToken(), PATH_MY_FRIENDS, params, HttpMethod.GET, new GraphRequest.Callback() {
    		@Override
    		public void onCompleted(GraphResponse response) {
    			if (response.getError() != null) {
    				listener.onError(response.getError().getErrorCode());
    				return;
    			}
    			FacebookFriends friends = null;
    			try {
    				friends = app.facebookAppInterface.toJson(response.getRawResponse(), FacebookFriends.class);
    			} catch (Exception e) {
    				Log.w(TAG, "requestMyFriends parse error", e);
    			}
    			// A null parse result and a thrown parse exception both end as
    			// STATUS_INTERNAL_ERROR; the exception is only logged.
    			if (friends == null) {
    				listener.onError(STATUS_INTERNAL_ERROR);
    			} else {
    				listener.onSuccess(friends);
    			}
    		}
    	}).executeAsync();
    }

    /** Sends an app request ("to", "message", "data" in params) to the user's friends. */
    public static void sendAppRequest(Activity activity, Bundle params, final AppRequestListener listener) {
    	if (!SharingManager.getInstance(activity).hasValidSession()) {
    		listener.onError(new Exception("Not logged in to Facebook"));
    		return;
    	}
    	// POSTs params to the apprequests edge of the current user. A Graph error is turned into a
    	// FacebookException that carries only its message.
    	new GraphRequest(AccessToken.getCurrentAccessToken(), FACEBOOK_GRAPH_API_VERSION + "/me/apprequests", params, HttpMethod.POST, new GraphRequest.Callback() {
    		@Override
    		public void onCompleted(GraphResponse response) {
    			if (response.getError() != null) {
    				listener.onError(new FacebookException(response.getError().getErrorMessage()));
    			} else {
    				listener.onSuccess();
    			}
    		}
    	}).executeAsync();
    }

    /** Posts the session described by the helper's request to the user's feed. */
    public static void postActivity(Activity activity, final WebserviceHelper<SocialMediaPostActivityRequest, SocialMediaPostResponse> helper, final NetworkListener listener) {
    	if (!SharingManager.getInstance(activity).hasValidSession()) {
    		// A missing session is reported as STATUS_NOT_LOGGED_IN, with a null exception and a
    		// null message.
    		listener.onError(STATUS_NOT_LOGGED_IN, null, null);
    		return;
    	}
    	SocialMediaPostActivityRequest request = helper.getRequest();
    	Bundle params = new Bundle();
    	// The message is added only when the request, its parameters and the message all exist;
    	// otherwise an empty Bundle is posted to the feed.
    	if (request != null && request.getParameters() != null && request.getParameters().getMessage() != null) {
    		params.putString("message", request.getParameters().getMessage());
    	}
    	new GraphRequest(AccessToken.getCurrentAccessToken(), PATH_ME + "/feed", params, HttpMethod.POST, new GraphRequest.Callback() {
    		@Override
    		public void onCompleted(GraphResponse response) {
    			if (response.getError() != null) {
    				listener.onError(response.getError().getErrorCode(), new FacebookException(response.getError().getErrorMessage()), response.getError().getErrorMessage());
    			} else {
    				// Success is always reported with status 200, and helper parses the raw
    				// response body.
    				listener.onSuccess(200, helper.parseResponse(response.getRawResponse()));
    			}
    		}
    	}).executeAsync();
    }

    /**
     * Activities call this from their own onActivityResult; without it, login and share callbacks
     * are never invoked.
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    	SharingManager.getInstance(activity).onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * callbackManager passes the result to the login or share callback registered for that request
     * code.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
    	callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    
	/**
	 * Loads the current user's profile fields. A null listener means no request is sent at all.
	 */
	public void requestMe(final MeResponseListener listener) {
		Log.d(TAG, "FacebookHelper::meRequest");

		if (listener == null) {
			Log.d(TAG, "FacebookHelper::meRequest listener null");
			return;
		}

		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// Only a missing token is rejected here; unlike hasValidSession, expiry is not checked
		// before the request.
		if (accessToken == null) {
			Log.d(TAG, "FacebookHelper::meRequest not logged in");
			listener.onError(-1);
			return;
		}

		final Bundle params = new Bundle();
		// Restricts the response to these profile fields; FacebookMeResponse is then built from
		// the raw JSON body.
		params.putString("fields", "id,about,birthday,email,first_name,gender,last_name");

		GraphRequest request = new GraphRequest(accessToken, PATH_ME, params, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				// A Graph error forwards its code, while a null parse result or any exception
				// during parsing gives -1.
				if (response.getError() == null) {
					try {
						String jsonString = response.getRawResponse();
						FacebookMeResponse me = facebookAppInterface.toJson(jsonString, FacebookMeResponse.class);

						if (me == null) {
							Log.w(TAG, "GraphUserCallback could not parse Facebook response");
							listener.onError(-1);
						} else {
							Log.d(TAG, "GraphUserCallback success parsed MeResponse");
							listener.onSuccess(me);
						}
					} catch (Exception e) {
						Log.w(TAG, "GraphUserCallback exception: " + e.getMessage());
						listener.onError(-1);
					}
				} else {
					Log.w(TAG, "GraphUserCallback facebook error: " + response.getError().getErrorType());
					listener.onError(response.getError().getErrorCode());
				}
			}
		});

		request.executeAsync();
    }
	
	/**
	 * The user id the current token belongs to, or null without a token.
	 */
	public String getUserId() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
    	return accessToken != null ? accessToken.getUserId() : null;
	}
	
	@Deprecated
	public void onPause(Activity activity) {
		// no-op
	}
	
	@Deprecated
	public void onResume(Activity activity) {
		// no-op
	}
	
	/**
	 * Only calls onResume, which is empty, so this has no effect.
	 */
	@Deprecated
	public void publishAppInstall(Activity activity) {
		onResume(activity);
	}
	
	/**
	 * Checks each element in turn and stops at the first missing one. Example: [email] against
	 * {email, public_profile} gives true; [email, user_friends] against {email} stops at
	 * user_friends and gives false. An empty subset gives true.
	 */
	private boolean isSubsetOf(List<String> subset, Set<String> superset) {
		for (String s : subset) {
			if (!superset.contains(s))
				return false;
		}
		
		return true;
	}
	
	/**
	 * Sends one request with limit as the Graph page size; later pages are not followed.
	 */
	public void requestUserFriends(final UserFriendsListener listener, final int limit) {
		if (!hasValidSession()) {
			listener.onError(STATUS_NOT_LOGGED_IN, null);
			return;
		}
		
		Bundle params = new Bundle();
		params.putInt("limit", limit);

		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), PATH_MY_FRIENDS, params, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (response.getError() == null) {
					try {
						// Starts empty, so a response with neither a top-level array nor a JSON
						// object yields an empty list instead of an error.
						JSONArray dataArray = new JSONArray();

						if (response.getJSONArray() != null){
							dataArray = response.getJSONArray();
						} else if (response.getJSONObject() != null && response.getJSONObject().getJSONArray("data") != null) {
							dataArray = response.getJSONObject().getJSONArray("data");
						}

						List<String> userIds = new ArrayList<String>(dataArray.length());

						for (int i = 0; i < dataArray.length(); i++) {
							// getString throws for an entry without an id, which fails the whole
							// call; empty ids are skipped. Example: ids "1", "" and "2" give the
							// list [1, 2].
							String id = dataArray.getJSONObject(i).getString("id");
							if (!TextUtils.isEmpty(id)) {
								userIds.add(id);
							}
						}
						
						listener.onSuccess(userIds);
					} catch (JSONException e) {
						Log.w(TAG, "requestUserFriends parse error", e);
						listener.onError(STATUS_INTERNAL_ERROR, null);
					}
				} else {
					int errorCode = response.getError().getErrorCode();
					String errorReason = response.getError().getErrorMessage();
					Log.w(TAG, "requestUserFriends error: " + errorCode + ", " + errorReason);
					listener.onError(errorCode, errorReason);
				}
			}
		});
		
		request.executeAsync();
	}
}
