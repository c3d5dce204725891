/*
 * Builds a Retrofit client for a given API interface and exposes the generated implementation. The
 * constructor first checks its arguments and installs a fresh CookieManager as the process-wide
 * default. It then assembles the RestAdapter: optional full logging, a request interceptor, an
 * HTTP client with observers, and a Gson converter with the structure and resource adapters.
 * Subclasses steer the result through hook methods, all called from the constructor, and add
 * per-request headers through interceptRequest.
 */
package com.dradatro.android.network.base;

import android.content.Context;
import android.util.Log;

import at.dradatro.server.comm.resources.data.jsonapi.v1.BaseResource;
import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;
import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructureWithErrors;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Relationships;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.dradatro.android.network.base.serialization.DeserializeExclusion;
import com.dradatro.android.network.base.serialization.SerializeExclusion;
import com.dradatro.android.network.base.jsonapi.BaseResourceAdapter;
import com.dradatro.android.network.base.jsonapi.ErrorStructureDeserializer;
import com.dradatro.android.network.base.jsonapi.RelationshipsAdapter;
import com.dradatro.android.network.base.jsonapi.StructureDeserializer;
import com.dradatro.android.network.base.jsonapi.StructureSerializer;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.Date;
import java.util.Locale;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.GsonConverter;

@SuppressWarnings("UnusedDeclaration")
public abstract class BaseCommunication<T> {
	/**
	 * Both timeouts are two minutes, replacing OkHttpRetrofitClient's defaults of 30 s connect and
	 * 60 s read.
	 */
	private static final int CONNECT_TIME_OUT_MILLIS = 2 * 60 * 1000; /* 2m */
	private static final int READ_TIME_OUT_MILLIS = 2 * 60 * 1000; /* 2m */

	private final CookieManager cookieManager;
	private final Class<T> interfaceType;
	private T communicationInterface;
	/**
	 * Read on every request, so setDeviceId affects requests sent after it; null leaves out the
	 * device token header.
	 */
	private String deviceId;

	protected BaseCommunication(final Class<T> type, final Context context, final String endpoint, final boolean isCracked) {
		this(type, context, endpoint, isCracked, false);
	}

	/**
	 * Builds the ClientConfig from the app and device. build() throws IllegalArgumentException
	 * when a required value is missing or empty, which aborts construction.
	 */
	protected BaseCommunication(final Class<T> type, final Context context, final String endpoint, final boolean isCracked, final boolean debugMode) {
		this(type, endpoint, new ClientConfig.Builder(context).setCracked(isCracked).build(), debugMode);
	}

	protected BaseCommunication(final Class<T> type, final String endpoint) {
		this(type, endpoint, false);
	}

	protected BaseCommunication(final Class<T> type, final String endpoint, final boolean debugMode) {
		// No config means no default headers; only interceptRequest adds to requests.
		this(type, endpoint, null, debugMode);
	}

	protected BaseCommunication(final Class<T> type, final String endpoint, final ClientConfig config) {
		this(type, endpoint, config, false);
	}

	/**
	 * The hooks called below run before the subclass's own field initializers and constructor
	 * body, so overrides must not rely on subclass instance state.
	 */
	protected BaseCommunication(final Class<T> type, final String endpoint, final ClientConfig config, final boolean debugMode) {
		if (type == null) {
			throw new IllegalArgumentException("type of interface must not be null");
		}
		// An empty endpoint is rejected the same way as null.
		if (endpoint == null || endpoint.isEmpty()) {
			throw new IllegalArgumentException("endpoint must not be null");
		}
		this.interfaceType = type;

        cookieManager = new CookieManager();
		// setDefault is global to the JVM, so the most recently built instance's manager becomes
		// the default. The clear methods act on this instance's own manager.
		CookieHandler.setDefault(cookieManager);

		final RestAdapter.Builder builder = new RestAdapter.Builder();

		builder.setEndpoint(endpoint);

		if (debugMode) {
            builder.setLogLevel(RestAdapter.LogLevel.FULL).setLog(new RestAdapter.Log() {
                @Override
                public void log(String msg) {
                    // getTag is called for each message, so a subclass tag applies.
                    Log.d(getTag(), msg);
                }
            });
        }

        // Without a config, only interceptRequest runs. With one, the default interceptor adds the
        // app and device headers first and then calls interceptRequest.
        builder.setRequestInterceptor((config == null) ? new RequestInterceptor() {
			@Override
			public void intercept(final RequestFacade request) {
				BaseCommunication.this.interceptRequest(request);
			}
		} : getDefaultRequestInterceptor(config));

		// A subclass client replaces the default; observers are attached only when it is an
		// OkHttpRetrofitClient.
		Client client = getClient();
		if (client == null) {
			// The overrides return static constants, which matters because OkHttpRetrofitClient's
			// constructor calls them before this anonymous subclass is initialized.
			client = new OkHttpRetrofitClient(useCompression(), debugMode) {
				@Override
				protected int getConnectTimeoutMillis() {
					return CONNECT_TIME_OUT_MILLIS;
				}

				@Override
				protected int getReadTimeoutMillis() {
					return READ_TIME_OUT_MILLIS;
				}
			};
		}

		if (client instanceof OkHttpRetrofitClient) {
			final OkHttpRetrofitClient okHttpClient = (OkHttpRetrofitClient) client;
			final RequestObserver requestInterceptor = getRequestInterceptor();
			if (requestInterceptor != null) {
				okHttpClient.addRequestInterceptor(requestInterceptor);
			}
			final ResponseObserver responseInterceptor = getResponseInterceptor();
			if (responseInterceptor != null) {
				okHttpClient.addResponseInterceptor(responseInterceptor);
			}
		}
		builder.setClient(client);

		final GsonBuilder gsonBuilder = new GsonBuilder();
		// A serializer and a deserializer are registered separately for the same structure type,
		// covering both directions.
		gsonBuilder.registerTypeAdapter(CommunicationStructure.class, new StructureSerializer<CommunicationStructure>());
		gsonBuilder.registerTypeAdapter(CommunicationStructure.class, new StructureDeserializer<CommunicationStructure>(CommunicationStructure.class));
		gsonBuilder.registerTypeAdapter(CommunicationStructureWithErrors.class, new ErrorStructureDeserializer<CommunicationStructureWithErrors>(CommunicationStructureWithErrors.class));

		gsonBuilder.registerTypeAdapter(Relationships.class, getRelationshipsSerializer());

		// A null adapter from the subclass leaves BaseResource to Gson's default handling.
		final BaseResourceAdapter typeAdapter = getResourceSerializer();
		if (typeAdapter != null) {
			gsonBuilder.registerTypeAdapter(BaseResource.class, typeAdapter);
		}

		gsonBuilder.addSerializationExclusionStrategy(new DeserializeExclusion()).addDeserializationExclusionStrategy(new SerializeExclusion());

		// Subclass settings are applied after the built-in adapters and before the naming policy.
		setupGsonBuilder(gsonBuilder);

		// The same useSnakeCase answer picks case=snake in the accept header, so field naming and
		// the requested case match.
		if (useSnakeCase()) {
			gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
		}

		builder.setConverter(new GsonConverter(gsonBuilder.create()));

		// Created once; getCommunicationInterface returns this instance.
		communicationInterface = builder.build().create(interfaceType);
	}

	public void clearAllCookies() {
		NetworkUtils.clearCookies(cookieManager);
	}

	public void clearDradatroCookies() {
		NetworkUtils.clearSessionCookies(cookieManager);
	}

	/**
	 * Config values are read once, when the interceptor is created. The date, signature, locale
	 * and device token are computed on every request. If reading the config throws,
	 * RequestInterceptor.NONE is used, and then no headers are added, not even interceptRequest's.
	 */
	private RequestInterceptor getDefaultRequestInterceptor(final ClientConfig config) {
		try {
			final String appKey = config.getAppKey();
			final String appSecret = config.getAppSecret();
			final String appVersion = config.getAppVersionName();
			final String deviceName = config.getDeviceName();
			final String deviceVendor = config.getDeviceVendor();
			final String deviceFirmware = config.getDeviceFirmware();
			final String carrier = config.getCarrier();
			final String screenPixels = config.getScreenPixels();
			final boolean isCracked = config.isCracked();

			final StringBuilder sb = new StringBuilder();
			sb.append("application/json");
			sb.append(";");
			if (useSnakeCase()) {
				sb.append("case=snake");
			} else {
				sb.append("case=camel");
			}
			sb.append(";");
			sb.append("time_format=ms");
			// With snake case the header reads application/json;case=snake;time_format=ms.
			final String acceptHeader = sb.toString();

			return new RequestInterceptor() {
				@Override
				public void intercept(final RequestFacade request) {
					final Date date = new Date();
					request.addHeader("X-App-Key", appKey);
					request.addHeader("X-App-Version", appVersion);
					request.addHeader("X-Date", NetworkUtils.formatDate(date));
					// Signed with the same Date as X-Date, so the two headers agree.
					request.addHeader("X-Auth-Token",
							NetworkUtils.buildSignature(date, appKey, appSecret));
					request.addHeader("X-Device-Vendor", deviceVendor);
					request.addHeader("X-Device-Name", deviceName);
					request.addHeader("X-Device-Firmware", deviceFirmware);
					request.addHeader("X-Carrier", carrier);
					request.addHeader("X-Screen-Pixels", screenPixels);
					request.addHeader("content-type", "application/json");
					request.addHeader("accept", acceptHeader);
					// Language is lower-cased and country upper-cased, so en and us become en-US;
					// an empty country leaves a trailing dash.
					request.addHeader("X-Locale", Locale.getDefault().getLanguage().toLowerCase(Locale.US) + "-" + Locale.getDefault().getCountry().toUpperCase(Locale.US));
					if (isCracked) {
						request.addHeader("X-App-Info", "Cr4cked");
					}
					if (deviceId != null) {
						request.addHeader("X-Device-Token", deviceId);
					}
					// Subclass headers are added after the defaults.
					interceptRequest(request);
				}
			};
		} catch (Exception e) {
			return RequestInterceptor.NONE;
		}
	}

	public T getCommunicationInterface() {
		return communicationInterface;
	}
	
	protected RelationshipsAdapter getRelationshipsSerializer() {
		return new RelationshipsAdapter();
	}
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Returning null selects the default OkHttpRetrofitClient.
	 */
	protected Client getClient() {
		return null;
	}

	protected RequestObserver getRequestInterceptor() {
		return null;
	}

	protected abstract BaseResourceAdapter getResourceSerializer();

	protected ResponseObserver getResponseInterceptor() {
		return null;
	}

	protected String getTag() {
		return "BaseCommunictaion";
	}

	protected void interceptRequest(final RequestInterceptor.RequestFacade request) {
	}

	protected abstract void setupGsonBuilder(final GsonBuilder gsonBuilder);

	/**
	 * True makes OkHttpRetrofitClient mark every request for gzip.
	 */
	protected boolean useCompression() {
		return true;
	}

	protected boolean useSnakeCase() {
		return true;
	}

}
