/*
 * Builds a Retrofit client for AssetsInterface, either from an ApiCredentials object or from five
 * separate strings, and the first form delegates to the second. Each call wires a new RestAdapter
 * with a GzipAwareHttpClient, an AuthRequestInterceptor and a Gson converter, so services made by
 * separate calls share no state.
 */
package com.dradatro.android.content.net.assets;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.newrelic.agent.android.instrumentation.retrofit.RetrofitInstrumentation;
import com.dradatro.android.content.net.ApiCredentials;
import com.dradatro.android.content.net.AuthRequestInterceptor;
import com.dradatro.android.content.net.GzipAwareHttpClient;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public abstract class AssetsServiceFactory {

    public static AssetsInterface createAssetsService(ApiCredentials apiCredentials) {
        return createAssetsService(
                apiCredentials.appKey,
                apiCredentials.appVersion,
                apiCredentials.secret,
                apiCredentials.accessToken,
                apiCredentials.userId);
    }

    public static AssetsInterface createAssetsService(String apiBaseUrl, String applicationId, String secret, String accessToken, String deviceId) {
        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setEndpoint(apiBaseUrl);
        GzipAwareHttpClient httpClient = new GzipAwareHttpClient();
        // The builder is always a RestAdapter.Builder here, so the HTTP client is always
        // registered through RetrofitInstrumentation.
        if (!(builder instanceof RestAdapter.Builder)) {
            builder.setClient(httpClient);
        } else {
            RetrofitInstrumentation.setClient(builder, httpClient);
        }
        builder.setRequestInterceptor(new AuthRequestInterceptor(applicationId, secret, accessToken, deviceId));
        // Null fields are written as JSON null, and Java field names map to snake case, so
        // accessToken becomes access_token.
        GsonBuilder gsonBuilder = new GsonBuilder().serializeNulls().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);

        GsonConverter gsonConverter = new GsonConverter(gsonBuilder.create());
        builder.setConverter(gsonConverter);
        // Retrofit generates the AssetsInterface implementation from a freshly built adapter.
        return builder.build().create(AssetsInterface.class);
    }
}
