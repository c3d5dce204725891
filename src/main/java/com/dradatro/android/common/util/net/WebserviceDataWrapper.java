/*
 * Builds the typed request and response helpers that the webservice layer sends. Each static
 * factory returns an anonymous WebserviceHelper whose createRequest assembles a request object
 * from the factory's captured final arguments and whose parseResponse turns the response text into
 * a typed object through unmarshall. Helpers with a Void response discard the body and return
 * null. Most values are captured when the factory runs, but locale, time zone, app credentials and
 * user settings are read only when createRequest runs. The methods at the end delegate unchanged
 * to the factories under other names.
 */
package com.dradatro.android.common.util.net;

import android.content.Context;
import android.telephony.TelephonyManager;

import at.dradatro.server.comm.resources.data.appevents.ReportAppEventRequest;
import at.dradatro.server.comm.resources.data.auth.CheckUserExistRequest;
import at.dradatro.server.comm.resources.data.auth.CheckUserExistResponse;
import at.dradatro.server.comm.resources.data.auth.LoginFacebookUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.auth.RegisterUserResponse;
import at.dradatro.server.comm.resources.data.auth.ResetPasswordRequest;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Request;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2RequestMe;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;
import at.dradatro.server.comm.resources.data.ext.mfp.ConnectMfpRequest;
import at.dradatro.server.comm.resources.data.ext.mfp.ConnectMfpResponse;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeRequest;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.comm.resources.data.settings.AppSettings;
import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostActivityParameters;
import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostActivityRequest;
import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostResponse;
import at.dradatro.server.comm.resources.data.user.MeRequest;
import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.user.UploadAvatarRequest;
import at.dradatro.server.comm.resources.data.user.UploadAvatarResponse;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.google.gson.Gson;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.DeviceUtils;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.WebserviceHelper;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Declares no fields, so helpers made here share no state through this class; each factory call
 * returns a fresh anonymous instance.
 */
public class WebserviceDataWrapper
{
	/**
	 * Safely converts a serialized JSON string to a object of specific type.
	 */
	public static <T> T unmarshall(String serialized, Class<T> clazz)
	{
		// Stays null when the input is missing or parsing fails, so null is the single result for
		// all of those cases.
		T object = null;

		try
		{
			// A null or empty string, or a null target class, skips Gson entirely and returns
			// null.
			if (serialized != null && !serialized.equals("") && clazz != null)
			{
				// A new Gson instance is created per call and fills the fields of clazz from the
				// JSON names that match them.
				object = new Gson().fromJson(serialized, clazz);
			}
		}
		catch (Exception e)
		{
			// Every exception, including malformed JSON, is logged and swallowed, so a caller
			// cannot tell a parse failure from an empty response; both yield null.
			Log.e("webserviceDataConverter", "unmarshall::Ex", e);
		}
		return object;
	}

	/**
	 * Captures the credentials as final values; the returned helper puts them into each request it
	 * builds.
	 */
	public static WebserviceHelper<LoginUserRequest, LoginUserResponse> loginRequest(final String email, final String password)
	{
		return new WebserviceHelper<LoginUserRequest, LoginUserResponse>()
		{

			// The params varargs are ignored here and in every other helper in this class; each
			// call builds a new request object from the captured values.
			@Override
			public LoginUserRequest createRequest(Object... params)
			{
				LoginUserRequest request = new LoginUserRequest();
				request.setEmail(email);
				request.setPassword(password);
				return request;
			}

			@Override
			public LoginUserResponse parseResponse(String responseString)
			{
				return unmarshall(responseString, LoginUserResponse.class);
			}
		};
	}

	/**
	 * The country code is resolved once, here at factory time, and reused for every request this
	 * helper builds.
	 */
	public static WebserviceHelper<LoginV2Request, LoginV2Response> loginV2Request(Context context, final String email, final String password)
	{
		String countryCode = null;
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Uses the network country only when a TelephonyManager exists, the device reports a phone
		// type, and the network ISO is non-empty; any other case falls back to the default
		// locale's country.
		if (tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE && !tm.getNetworkCountryIso().equals(""))
		{
			countryCode = tm.getNetworkCountryIso();
		}
		else
		{
			// fallback locale
			countryCode = Locale.getDefault().getCountry();
		}
		// Upper-cases the code, so a network ISO of "at" is sent as "AT".
		final String currentCountryCode = countryCode.toUpperCase(Locale.getDefault());

		return new WebserviceHelper<LoginV2Request, LoginV2Response>()
		{

			@Override
			public LoginV2Request createRequest(Object... params)
			{
				LoginV2Request request = new LoginV2Request();
				request.setUsername(email);
				request.setPassword(password);
				// The grant type is fixed to "password", with client id and secret taken from
				// ApplicationStatus when the request is built rather than when the factory runs.
				request.setGrantType("password");
				request.setClientId(ApplicationStatus.getInstance().getAppName());
				request.setClientSecret(ApplicationStatus.getInstance().getAppSecret());
				// Takes the language part of the locale string: "de_AT" splits into ["de", "AT"],
				// and index 0 sends "de".
				String[] language = Locale.getDefault().toString().split("_");
				LoginV2RequestMe requestMe = new LoginV2RequestMe();
				requestMe.setCountryCode(currentCountryCode);
				requestMe.setLocale(language[0]);
				// Sends the zone id, for example "Europe/Vienna", rather than a numeric offset.
				requestMe.setTimeZone(TimeZone.getDefault().getID());
				request.setMe(requestMe);

				return request;
			}

			@Override
			public LoginV2Response parseResponse(String responseString)
			{
				return unmarshall(responseString, LoginV2Response.class);
			}
		};
	}
	
	/**
	 * routesUpdatedAt is a boxed Long and may be null; it is passed into the request unchanged.
	 */
	public static WebserviceHelper<MeRequest, MeResponse> me(final Long routesUpdatedAt)
	{
		return new WebserviceHelper<MeRequest, MeResponse>()
		{
			
			@Override
			public MeRequest createRequest(Object... params)
			{
				MeRequest request = new MeRequest();
				request.setRoutesUpdatedAt(routesUpdatedAt);
				return request;
			}
			
			@Override
			public MeResponse parseResponse(String responseString)
			{
				return unmarshall(responseString, MeResponse.class);
			}
		};
	}

	/**
	 * The token type is always "OAuth2.0"; only the access token varies.
	 */
	public static WebserviceHelper<LoginFacebookUserRequest, LoginUserResponse> loginFacebookUser(final String accessToken)
	{
		return new WebserviceHelper<LoginFacebookUserRequest, LoginUserResponse>()
		{

			@Override
			public LoginFacebookUserRequest createRequest(Object... params)
			{
				LoginFacebookUserRequest request = new LoginFacebookUserRequest();
				request.setAccessToken(accessToken);
				request.setTokenType("OAuth2.0");
				return request;
			}

			@Override
			public LoginUserResponse parseResponse(String responseString)
			{
				return unmarshall(responseString, LoginUserResponse.class);
			}
		};
	}

	/**
	 * The response type is Void, so parseResponse ignores any body and always yields null.
	 */
	public static WebserviceHelper<ResetPasswordRequest, Void> resetPassword(final String email)
	{
		return new WebserviceHelper<ResetPasswordRequest, Void>()
		{

			@Override
			public ResetPasswordRequest createRequest(Object... params)
			{
				ResetPasswordRequest request = new ResetPasswordRequest();
				request.setEmail(email);
				return request;
			}

			@Override
			public Void parseResponse(String responseString)
			{
				return null;
			}
		};
	}

	/**
	 * The context is kept by the helper and used only when createRequest runs, to read the screen
	 * resolution.
	 */
	public static WebserviceHelper<RedeemPromoCodeRequest, RedeemPromoCodeResponse> redeemPromoCode(final String promoCode, final Context context)
	{
		return new WebserviceHelper<RedeemPromoCodeRequest, RedeemPromoCodeResponse>()
		{

			@Override
			public RedeemPromoCodeRequest createRequest(Object... params)
			{
				RedeemPromoCodeRequest request = new RedeemPromoCodeRequest();
				request.setCode(promoCode);
				// Sends only the language code, such as "de". loginV2Request instead splits the
				// locale string, and updateUser sends the full string, such as "de_AT".
				request.setLanguage(Locale.getDefault().getLanguage());

				// The device id comes from a static on Webservice and is read at build time.
				request.setUdid(Webservice.getUdid());

				request.setScreenSize(DeviceUtils.getScreenResolution(context));

				return request;
			}

			@Override
			public RedeemPromoCodeResponse parseResponse(String responseString)
			{
				return unmarshall(responseString, RedeemPromoCodeResponse.class);
			}
		};
	}

	/**
	 * Returns null for a null request instead of a helper, so callers and getRegisterUserHelper
	 * must check the result before using it.
	 */
	public static WebserviceHelper<RegisterUserRequest, RegisterUserResponse> registerUser(final RegisterUserRequest request)
	{
		if (request != null)
		{
			return new WebserviceHelper<RegisterUserRequest, RegisterUserResponse>()
			{

				@Override
				public RegisterUserRequest createRequest(Object... params)
				{
					// Hands back the same request instance on every call, so changes the caller
					// makes to it after this point appear in what is sent.
					return request;
				}

				@Override
				public RegisterUserResponse parseResponse(String responseString)
				{
						return unmarshall(responseString, RegisterUserResponse.class);
				}
			};
		}
	
		return null;
	}

	/**
	 * All user fields are read inside createRequest, so edits made to the user after the factory
	 * call but before the request is built are included.
	 */
	public static WebserviceHelper<UserData, Void> updateUser(final User user)
	{
		return new WebserviceHelper<UserData, Void>()
		{

			@Override
			public UserData createRequest(Object... params)
			{
				// The unit comes from the global settings view model singleton, not from the user
				// object.
				boolean isMetric = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
				UserData userData = new UserData();
				// The id must be set, because get() is dereferenced directly; the value is
				// narrowed to int with intValue.
				userData.setId(user.id.get().intValue());
				// Adds the local zone offset at that instant to the birthday millis. For example,
				// local midnight in UTC+1 is 23:00 UTC of the previous day, and adding 3,600,000
				// ms gives 00:00 UTC of the birth date.
				userData.setBirthday(user.birthday.get().getTimeInMillis() + TimeZone.getDefault().getOffset(user.birthday.get().getTimeInMillis()));
				userData.setCountryCode(user.countryCode.get());
				// Sends the full locale string, for example "de_AT", unlike the language-only
				// values sent by other requests.
				userData.setLocale(Locale.getDefault().toString());
				userData.setFirstName(user.firstName.get());
				userData.setLastName(user.lastName.get());
				userData.setGender(user.gender.get());
				// 0 = metric, 1 = imperial
				userData.setUnit((byte) (isMetric ? 0 : 1));
				// Height and weight are set only when the user has changed them from the default;
				// otherwise those fields stay unset on UserData.
				if (!user.isDefaultHeight.get())
				{
					userData.setHeight(user.height.get());
				}
				if (!user.isDefaultWeight.get())
				{
					userData.setWeight(user.weight.get());
				}
				userData.setAgbAccepted(user.agbAccepted.get());
				return userData;
			}

			@Override
			public Void parseResponse(String responseString)
			{
				return null;
			}
		};
	}

	/**
	 * Sends no request body; createRequest returns null and only the response is parsed.
	 */
	public static WebserviceHelper<Void, AppSettings> appSettings()
	{
		return new WebserviceHelper<Void, AppSettings>()
		{

			@Override
			public Void createRequest(Object... params)
			{
				return null;
			}

			@Override
			public AppSettings parseResponse(String responseString)
			{
				return unmarshall(responseString, AppSettings.class);
			}
		};
	}

	/**
	 * fbUserId is a primitive long, so it is always set on the request, even when it is 0.
	 */
	public static WebserviceHelper<CheckUserExistRequest, CheckUserExistResponse> checkUserExist(final String email, final long fbUserId)
	{
		return new WebserviceHelper<CheckUserExistRequest, CheckUserExistResponse>()
		{

			@Override
			public CheckUserExistRequest createRequest(Object... params)
			{
				CheckUserExistRequest request = new CheckUserExistRequest();
				request.setEmail(email);
				request.setFbUserId(fbUserId);

				return request;
			}

			@Override
			public CheckUserExistResponse parseResponse(String responseString)
			{
				return unmarshall(responseString, CheckUserExistResponse.class);
			}
		};
	}

    /**
     * Differs from me(Long) by sending no MeRequest body; it parses into the same MeResponse type,
     * which here is written fully qualified.
     */
    public static WebserviceHelper<Void, at.dradatro.server.comm.resources.data.user.MeResponse> me()
    {
        return new WebserviceHelper<Void, at.dradatro.server.comm.resources.data.user.MeResponse>()
        {
            @Override
            public Void createRequest(Object... params)
            {
                return null;
            }
            
            @Override
            public at.dradatro.server.comm.resources.data.user.MeResponse parseResponse(String responseString)
            {
                return unmarshall(responseString, at.dradatro.server.comm.resources.data.user.MeResponse.class);
            }
        }
                ;
    }
	
    /**
     * The event parameters travel as one string, and the date as a long; the response body is
     * discarded.
     */
    public static WebserviceHelper<ReportAppEventRequest, Void> reportAppEvent(final String action, final String parameters, final long date)
    {
        return new WebserviceHelper<ReportAppEventRequest, Void>()
        {
            @Override
            public ReportAppEventRequest createRequest(Object... params)
            {
                ReportAppEventRequest request = new ReportAppEventRequest();
                request.setAction(action);
                request.setDate(date);
                request.setParameters(parameters);
                
                return request;
            }
            
            @Override
            public Void parseResponse(String responseString)
            {
                return null;
            }
        };
    }
    
    /**
     * Both the authorization code and the access token are copied into the request as given;
     * either may be null.
     */
    public static WebserviceHelper<ConnectMfpRequest, ConnectMfpResponse> connectMfp(final String authorizationCode, final String accessToken)
    {
        return new WebserviceHelper<ConnectMfpRequest, ConnectMfpResponse>()
        {
            @Override
            public ConnectMfpRequest createRequest(Object... params)
            {
                ConnectMfpRequest request = new ConnectMfpRequest();
                request.setAuthorizationCode(authorizationCode);
                request.setAccessToken(accessToken);
                return request;
            }
            
            @Override
            public ConnectMfpResponse parseResponse(String responseString)
            {
                return unmarshall(responseString, ConnectMfpResponse.class);
            }
        };
    }
    
    /**
     * Only the File reference is placed on the request; nothing here reads or checks the file.
     */
    public static WebserviceHelper<UploadAvatarRequest, UploadAvatarResponse> uploadAvatar(final File file)
    {
        return new WebserviceHelper<UploadAvatarRequest, UploadAvatarResponse>()
        {
            @Override
            public UploadAvatarRequest createRequest(Object... params)
            {
                UploadAvatarRequest request = new UploadAvatarRequest();
                request.setFile(file);
                return request;
            }
            
            @Override
            public UploadAvatarResponse parseResponse(String responseString)
            {
                return unmarshall(responseString, UploadAvatarResponse.class);
            }
        };
    }
    
    
    /**
     * Captures twelve activity values and copies them into SocialMediaPostActivityParameters under
     * the fixed post key "SportSession.completed".
     */
    public static WebserviceHelper<SocialMediaPostActivityRequest, SocialMediaPostResponse> postSportSession(final int sportSessionId, final boolean isMetric, final String message, final long startTimestamp, final long endTimestamp, final int durationInMilliSeconds, final int pauseInMilliSeconds, final float maxSpeed, final int distanceInMeters, final int energy, final int elevationGain, final int elevationLoss)
    {

        return new WebserviceHelper<SocialMediaPostActivityRequest, SocialMediaPostResponse>()
        {

            @Override
            public SocialMediaPostActivityRequest createRequest(Object... params)
            {
                SocialMediaPostActivityRequest request = new SocialMediaPostActivityRequest();
                request.setPostKey("SportSession.completed");

                SocialMediaPostActivityParameters postParameters = new SocialMediaPostActivityParameters();
                postParameters.setSportSessionId(sportSessionId);
                postParameters.setMetric(isMetric);
                postParameters.setMessage(message);
                postParameters.setStartTime(startTimestamp);
                postParameters.setEndTime(endTimestamp);
                postParameters.setDuration(durationInMilliSeconds);
                postParameters.setPause(pauseInMilliSeconds);
                postParameters.setMaxSpeed(maxSpeed);
                postParameters.setDistance(distanceInMeters);
                // The energy argument is sent as the calories field.
                postParameters.setCalories(energy);
                postParameters.setElevationGain(elevationGain);
                postParameters.setElevationLoss(elevationLoss);
                
                request.setParameters(postParameters);

                return request;
            }

            @Override
            public SocialMediaPostResponse parseResponse(String responseString)
            {
                return unmarshall(responseString, SocialMediaPostResponse.class);
            }
        };
    }
    
    /**
     * isCompleted is a boxed Boolean that gets unboxed in createRequest, so a null value throws
     * NullPointerException when the request is built.
     */
    public static WebserviceHelper<SocialMediaPostActivityRequest, SocialMediaPostResponse> postStoryrun(final String storyrunId, final Boolean isCompleted)
    {

        return new WebserviceHelper<SocialMediaPostActivityRequest, SocialMediaPostResponse>()
        {

            @Override
            public SocialMediaPostActivityRequest createRequest(Object... params)
            {
                SocialMediaPostActivityRequest request = new SocialMediaPostActivityRequest();
                // The key is built from the id plus an optional suffix: id "abc" with true gives
                // "Storyrun.abc.SessionCompleted", and with false gives "Storyrun.abc".
                String postKey = String.format("Storyrun.%s%s", storyrunId, ((isCompleted) ? ".SessionCompleted" : ""));
                request.setPostKey(postKey);

                // Unlike postSportSession, no parameters object is attached; the post key carries
                // all the information.
                return request;
            }

            @Override
            public SocialMediaPostResponse parseResponse(String responseString)
            {
                return unmarshall(responseString, SocialMediaPostResponse.class);
            }
        };
    }

	// The factories above under the names the older callers use

	public static WebserviceHelper<LoginUserRequest, LoginUserResponse> getLoginHelper(String email, String password)
	{
		// getLoginHelper and forCredentials both return the same kind of password-login helper.
		return loginRequest(email, password);
	}

	public static WebserviceHelper<LoginUserRequest, LoginUserResponse> forCredentials(String email, String password)
	{
		return loginRequest(email, password);
	}

	public static WebserviceHelper<LoginFacebookUserRequest, LoginUserResponse> getFacebookLoginHelper(String accessToken)
	{
		return loginFacebookUser(accessToken);
	}

	public static WebserviceHelper<MeRequest, MeResponse> createMeHelper(Long routesUpdatedAt)
	{
		return me(routesUpdatedAt);
	}

	/**
	 * The primitive argument is boxed, so this alias never sends a null routesUpdatedAt, unlike
	 * createMeHelper.
	 */
	public static WebserviceHelper<MeRequest, MeResponse> getMeHelper(long routesUpdatedAt)
	{
		return me(Long.valueOf(routesUpdatedAt));
	}

	public static WebserviceHelper<RegisterUserRequest, RegisterUserResponse> getRegisterUserHelper(RegisterUserRequest request)
	{
		return registerUser(request);
	}

	public static WebserviceHelper<UploadAvatarRequest, UploadAvatarResponse> getUploadAvatarHelper(File file)
	{
		return uploadAvatar(file);
	}

	/**
	 * Passes the authorization code and the access token through in the same order.
	 */
	public static WebserviceHelper<ConnectMfpRequest, ConnectMfpResponse> wrapAccessToken(String authorizationCode, String accessToken)
	{
		return connectMfp(authorizationCode, accessToken);
	}

	/**
	 * A v2 login for the Google provider: the Google account id and its access token take the
	 * places of user name and password; the provider's login path tells the server what they are.
	 */
	public static WebserviceHelper<LoginV2Request, LoginV2Response> forGoogle(Context context, String googleId, String accessToken)
	{
		// The Google id becomes the username and the access token becomes the password. The grant
		// type stays "password", and the country code is resolved from the context as in
		// loginV2Request.
		return loginV2Request(context, googleId, accessToken);
	}

	public static WebserviceHelper<SocialMediaPostActivityRequest, SocialMediaPostResponse> createSocialMediaPostHelper(int sportSessionId, boolean isMetric, String message, long startTimestamp, long endTimestamp, int durationInMilliSeconds, int pauseInMilliSeconds, float maxSpeed, int distanceInMeters, int energy, int elevationGain, int elevationLoss)
	{
		// Forwards all twelve arguments to postSportSession in the same order.
		return postSportSession(sportSessionId, isMetric, message, startTimestamp, endTimestamp, durationInMilliSeconds, pauseInMilliSeconds, maxSpeed, distanceInMeters, energy, elevationGain, elevationLoss);
	}
}
